/*
 * Pairs an object number with a chosen option number, written and read as JCE int tags 0 and 1.
 * Both fields are primitives, so writeTo always emits both tags, and the shallow copy that clone
 * makes is fully independent of the original.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 手相问答
 */
public class PalmReading extends JceStruct  implements Cloneable{

    // 对象
    public int obj = 0;
    // 选项
    public int opt = 0;

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(obj,"iObj");
        _ds.display(opt,"iOpt");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PalmReading.class != o.getClass()) return false;

        PalmReading oo = (PalmReading) o;

        return JceUtil.equals(this.obj, oo.obj)
                && JceUtil.equals(this.opt, oo.opt);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode over two entries x and y gives 31*(31+x)+y, where x and y are the
        // per-field hashes. For example, with x=1 and y=2 that is 31*32+2 = 994.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.obj)
                , JceUtil.hashCode(this.opt)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.obj = _is.read(this.obj, 0, false);
        this.opt = _is.read(this.opt, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.obj, 0);
        _os.write(this.opt, 1);
    }
}
