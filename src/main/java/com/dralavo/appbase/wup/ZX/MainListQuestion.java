/*
 * Pairs a title string with a list of MainListTop entries and moves them through the JCE tagged
 * format under tags 0 and 1. readFrom depends on a shared static template list whose single
 * element tells the reader which element type to decode.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListQuestion extends JceStruct implements java.lang.Cloneable {
    public java.lang.String title;
    public java.util.ArrayList<MainListTop> topList;
    /**
     * Shared by every instance and filled once, on the first readFrom call; it is never written
     * out by writeTo.
     */
    static java.util.ArrayList<MainListTop> topTemplate;

    public MainListQuestion() {
        this.title = "";
        // The list starts as null, so a new instance encodes only its title until topList is
        // assigned.
        this.topList = null;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.lang.String title = this.title;
        if (title != null) {
            jceOutputStream.write(title, 0);
        }
        java.util.ArrayList<MainListTop> topList = this.topList;
        if (topList != null) {
            jceOutputStream.write(topList, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        // Builds the template lazily with one default MainListTop, and later reads reuse it.
        if (topTemplate == null) {
            topTemplate = new java.util.ArrayList<>();
            topTemplate.add(new MainListTop());
        }
        // The decoded list replaces topList wholesale rather than being merged into it.
        this.topList = (java.util.ArrayList) jceInputStream.read(topTemplate, 1, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.title, "sTitle");
        // display labels these fields sTitle and vMainListTop rather than by their Java names.
        jceDisplayer.display(this.topList, "vMainListTop");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListQuestion.class != obj.getClass()) {
            return false;
        }
        MainListQuestion mainListQuestion = (MainListQuestion) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.title, mainListQuestion.title) && com.duowan.taf.jce.JceUtil.equals(this.topList, mainListQuestion.topList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.title), com.duowan.taf.jce.JceUtil.hashCode(this.topList)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (MainListQuestion) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
