/*
 * Response holding a message, a total count, a list of PalmQuestion entries and a nextObj value,
 * carried as JCE tags 0 to 3. writeTo skips msg and questions when they are null but always writes
 * the two ints, and readFrom reads all four as optional tags. Reading the list relies on a static
 * one-element template list whose single PalmQuestion tells the stream which element type to
 * decode. Each decoded PalmQuestion then decodes its own options through PalmQuestion's template.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 获取问题列表请求响应
 */
public class PalmQuesListRsp extends JceStruct implements Cloneable{

    /**
     * 消息
     */
    public String msg = "";
    /**
     * 总问题数
     */
    public int total = 0;
    /**
     * 问题列表
     */
    public ArrayList<PalmQuestion> questions = null;
    /**
     * 下一个问题对象
     */
    public int nextObj = 0;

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
        _ds.display(msg,"sMsg");
        _ds.display(total,"iTotal");
        _ds.display(questions,"vQues");
        _ds.display(nextObj,"iNextObj");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PalmQuesListRsp.class != o.getClass()) return false;

        PalmQuesListRsp oo = (PalmQuesListRsp) o;

        return JceUtil.equals(this.msg, oo.msg)
                && JceUtil.equals(this.total, oo.total)
                && JceUtil.equals(this.questions, oo.questions)
                && JceUtil.equals(this.nextObj, oo.nextObj);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.msg)
                , JceUtil.hashCode(this.total)
                , JceUtil.hashCode(this.questions)
                , JceUtil.hashCode(this.nextObj)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.msg = _is.readString(0, false);
        this.total = _is.read(this.total, 1, false);

        // The template list must hold one sample element, because an empty list would give the
        // stream no element type to decode into. It is built on the first read and then shared by
        // all instances.
        if (null == this.cache_questions) {
            this.cache_questions = new ArrayList<PalmQuestion>();
            PalmQuestion var_ques = new PalmQuestion();
            this.cache_questions.add(var_ques);
        }
        // The cast is unchecked and the element type comes only from the template above, so if the
        // element class changes, both must change together.
        this.questions = (ArrayList<PalmQuestion>) _is.read(this.cache_questions, 2, false);
        this.nextObj = _is.read(this.nextObj, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.msg) {
            _os.write(this.msg, 0);
        }
        _os.write(this.total, 1);
        if (null != this.questions) {
            _os.write(this.questions, 2);
        }
        _os.write(this.nextObj, 3);
    }

    // 反序列化时用作类型模板
    static ArrayList<PalmQuestion> cache_questions;
}
