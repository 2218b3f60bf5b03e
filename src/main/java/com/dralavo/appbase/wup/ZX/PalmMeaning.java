/*
 * Holds an int and two strings and serializes them as JCE tags 0, 1 and 2, reading them back by
 * the same tags. writeTo, readFrom, display, equals and hashCode all cover the same three fields
 * in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class PalmMeaning extends JceStruct implements java.lang.Cloneable {
    /**
     * equals takes a parameter also named obj, so inside equals this field must be written as
     * this.obj to avoid reading the parameter.
     */
    public int obj;
    public java.lang.String title;
    public java.lang.String content;

    public PalmMeaning() {
        this.obj = 0;
        this.title = "";
        this.content = "";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The int is always written, even when it is 0, while the strings below are skipped if
        // null.
        jceOutputStream.write(this.obj, 0);
        java.lang.String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 1);
        }
        java.lang.String content = this.content;
        if (content != null) {
            jceOutputStream.write(content, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // When tag 0 is absent, the current value of obj is kept, which is 0 on a new instance.
        this.obj = jceInputStream.read(this.obj, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.content = jceInputStream.readString(2, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.obj, "iObj");
        jceDisplayer.display(this.title, "sTitle");
        jceDisplayer.display(this.content, "sContent");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class check rejects subclasses and null before the cast below.
        if (obj == null || PalmMeaning.class != obj.getClass()) {
            return false;
        }
        PalmMeaning palmMeaning = (PalmMeaning) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.obj, palmMeaning.obj) && com.duowan.taf.jce.JceUtil.equals(this.title, palmMeaning.title) && com.duowan.taf.jce.JceUtil.equals(this.content, palmMeaning.content);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.obj), com.duowan.taf.jce.JceUtil.hashCode(this.title), com.duowan.taf.jce.JceUtil.hashCode(this.content)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (PalmMeaning) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
