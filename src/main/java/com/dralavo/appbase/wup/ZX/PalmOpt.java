/*
 * Carries one answer option of a question (an int option number, a description and two image
 * addresses) over the JCE tag protocol. writeTo emits opt as tag 0 and the three strings as tags 1
 * to 3, skipping any string that is null. readFrom reads the same tags back with each marked
 * optional, so a message missing a tag still parses. equals, hashCode and display walk the four
 * fields in the same order, and PalmQuestion holds a list of these.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 问题选项
 */
public class PalmOpt extends JceStruct implements Cloneable{

    // 选项
    public int opt = 0;
    // 选项描述
    public String optDesc = "";
    // 背景
    public String bgUrl = "";
    // 前景
    public String fgUrl = "";

    @Override
    public Object clone() {
        // Object.clone makes a shallow copy: the copy shares the original's string objects, which
        // does no harm because Java strings are immutable. If cloning were refused, the empty
        // catch leaves o null and null is returned.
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
        _ds.display(opt,"iOpt");
        _ds.display(optDesc,"sOptDesc");
        _ds.display(bgUrl,"sBGUrl");
        _ds.display(fgUrl,"sFGUrl");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PalmOpt.class != o.getClass()) return false;

        PalmOpt oo = (PalmOpt) o;

        return JceUtil.equals(this.opt, oo.opt)
                && JceUtil.equals(this.optDesc, oo.optDesc)
                && JceUtil.equals(this.bgUrl, oo.bgUrl)
                && JceUtil.equals(this.fgUrl, oo.fgUrl);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.opt)
                , JceUtil.hashCode(this.optDesc)
                , JceUtil.hashCode(this.bgUrl)
                , JceUtil.hashCode(this.fgUrl)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.opt = _is.read(this.opt, 0, false);
        this.optDesc = _is.readString(1, false);
        this.bgUrl = _is.readString(2, false);
        this.fgUrl = _is.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.opt, 0);
        if (null != this.optDesc) {
            _os.write(this.optDesc, 1);
        }
        if (null != this.bgUrl) {
            _os.write(this.bgUrl, 2);
        }
        if (null != this.fgUrl) {
            _os.write(this.fgUrl, 3);
        }
    }
}
