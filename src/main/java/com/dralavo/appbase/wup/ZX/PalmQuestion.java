/*
 * One question: an object number, a question number, its text and a list of PalmOpt answer
 * options, carried as JCE tags 0 to 3. The two ints are always written, while text and options are
 * written only when they are not null. readFrom decodes options through a static one-element
 * template list. Because clone is shallow, a copy shares the same options list with the original,
 * so editing the options of one changes both.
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
 * 问题
 */
public class PalmQuestion extends JceStruct implements Cloneable{

    // 对象
    public int obj = 0;
    // 问题
    public int ques = 0;
    // 内容
    public String text = "";
    // 选项列表
    public ArrayList<PalmOpt> options = null;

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
        _ds.display(ques,"iQues");
        _ds.display(text,"sQues");
        _ds.display(options,"vOpt");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PalmQuestion.class != o.getClass()) return false;

        PalmQuestion oo = (PalmQuestion) o;

        return JceUtil.equals(this.obj, oo.obj)
                && JceUtil.equals(this.ques, oo.ques)
                && JceUtil.equals(this.text, oo.text)
                && JceUtil.equals(this.options, oo.options);
    }

    @Override
    public int hashCode() {
        // The order of entries in this array changes the result, because Arrays.hashCode weights
        // each entry by a different power of 31. Keep it aligned with the fields that equals
        // compares.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.obj)
                , JceUtil.hashCode(this.ques)
                , JceUtil.hashCode(this.text)
                , JceUtil.hashCode(this.options)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.obj = _is.read(this.obj, 0, false);
        this.ques = _is.read(this.ques, 1, false);
        this.text = _is.readString(2, false);

        // The single sample PalmOpt in the template is what lets the stream decode tag 3 as a list
        // of PalmOpt. The template is made on first use and shared across instances.
        if (null == this.cache_options) {
            this.cache_options = new ArrayList<PalmOpt>();
            PalmOpt var_opt = new PalmOpt();
            this.cache_options.add(var_opt);
        }
        this.options = (ArrayList<PalmOpt>) _is.read(this.cache_options, 3, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.obj, 0);
        _os.write(this.ques, 1);
        if (null != this.text) {
            _os.write(this.text, 2);
        }
        if (null != this.options) {
            _os.write(this.options, 3);
        }
    }

    // 反序列化时用作类型模板
    static ArrayList<PalmOpt> cache_options;
}
