/*
 * Represents one list entry as ten fields, seven strings and three ints, and serializes it with
 * JCE tags 0 through 9 in declaration order. The ints at tags 3 to 5 are always written, the
 * strings only when non-null, and readFrom treats every tag as optional. MainListQuestion and
 * MainListRsq hold lists of this type and create a default instance as the element template for
 * decoding, so the no-argument constructor must stay available.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListTop extends JceStruct implements java.lang.Cloneable {
    public java.lang.String name;
    public java.lang.String imgUrl;
    public java.lang.String url;
    /**
     * The three ints have no range checks here; any int value, negative included, is written and
     * read unchanged.
     */
    public int eventStatus;
    public int startTime;
    public int endTime;
    public java.lang.String showText;
    public java.lang.String popText;
    public java.lang.String popTitle;
    public java.lang.String svgaUrl;

    /**
     * Ints default to 0 and strings to empty, which is also what the decoding template instance
     * holds.
     */
    public MainListTop() {
        this.name = "";
        this.imgUrl = "";
        this.url = "";
        this.eventStatus = 0;
        this.startTime = 0;
        this.endTime = 0;
        this.showText = "";
        this.popText = "";
        this.popTitle = "";
        this.svgaUrl = "";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.lang.String name = this.name;
        if (name != null) {
            jceOutputStream.write(name, 0);
        }
        java.lang.String imgUrl = this.imgUrl;
        if (imgUrl != null) {
            jceOutputStream.write(imgUrl, 1);
        }
        java.lang.String url = this.url;
        if (url != null) {
            jceOutputStream.write(url, 2);
        }
        // Ints have no null state, so tags 3, 4 and 5 are written on every call whatever their
        // values, including 0.
        jceOutputStream.write(this.eventStatus, 3);
        jceOutputStream.write(this.startTime, 4);
        jceOutputStream.write(this.endTime, 5);
        java.lang.String showText = this.showText;
        if (showText != null) {
            jceOutputStream.write(showText, 6);
        }
        java.lang.String popText = this.popText;
        if (popText != null) {
            jceOutputStream.write(popText, 7);
        }
        java.lang.String popTitle = this.popTitle;
        if (popTitle != null) {
            jceOutputStream.write(popTitle, 8);
        }
        java.lang.String svgaUrl = this.svgaUrl;
        if (svgaUrl != null) {
            jceOutputStream.write(svgaUrl, 9);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.name = jceInputStream.readString(0, false);
        this.imgUrl = jceInputStream.readString(1, false);
        this.url = jceInputStream.readString(2, false);
        // Passing the current value as the default keeps it when the tag is absent. For example, a
        // record lacking tag 4 leaves startTime at whatever it held before readFrom, which is 0 on
        // a fresh instance.
        this.eventStatus = jceInputStream.read(this.eventStatus, 3, false);
        this.startTime = jceInputStream.read(this.startTime, 4, false);
        this.endTime = jceInputStream.read(this.endTime, 5, false);
        // readString receives no default, so each string field is overwritten with whatever the
        // stream yields for its tag, while the ints keep their prior value when their tag is
        // absent.
        this.showText = jceInputStream.readString(6, false);
        this.popText = jceInputStream.readString(7, false);
        this.popTitle = jceInputStream.readString(8, false);
        this.svgaUrl = jceInputStream.readString(9, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        // Labels use prefixed names such as sName and iEventStatus, not the Java field names.
        jceDisplayer.display(this.name, "sName");
        jceDisplayer.display(this.imgUrl, "sImgUrl");
        jceDisplayer.display(this.url, "sUrl");
        jceDisplayer.display(this.eventStatus, "iEventStatus");
        jceDisplayer.display(this.startTime, "iStartTime");
        jceDisplayer.display(this.endTime, "iEndTime");
        jceDisplayer.display(this.showText, "sShowText");
        jceDisplayer.display(this.popText, "sPopText");
        jceDisplayer.display(this.popTitle, "sPopTitle");
        jceDisplayer.display(this.svgaUrl, "sSvgaUrl");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListTop.class != obj.getClass()) {
            return false;
        }
        MainListTop mainListTop = (MainListTop) obj;
        // All ten fields must match for equality, so changing the field set means updating equals
        // and hashCode together.
        return com.duowan.taf.jce.JceUtil.equals(this.name, mainListTop.name) && com.duowan.taf.jce.JceUtil.equals(this.imgUrl, mainListTop.imgUrl) && com.duowan.taf.jce.JceUtil.equals(this.url, mainListTop.url) && com.duowan.taf.jce.JceUtil.equals(this.eventStatus, mainListTop.eventStatus) && com.duowan.taf.jce.JceUtil.equals(this.startTime, mainListTop.startTime) && com.duowan.taf.jce.JceUtil.equals(this.endTime, mainListTop.endTime) && com.duowan.taf.jce.JceUtil.equals(this.showText, mainListTop.showText) && com.duowan.taf.jce.JceUtil.equals(this.popText, mainListTop.popText) && com.duowan.taf.jce.JceUtil.equals(this.popTitle, mainListTop.popTitle) && com.duowan.taf.jce.JceUtil.equals(this.svgaUrl, mainListTop.svgaUrl);
    }

    @Override
    public int hashCode() {
        // Per-field hashes go into an int array in field order and are folded by Arrays.hashCode,
        // so reordering the array changes every hash value.
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.name), com.duowan.taf.jce.JceUtil.hashCode(this.imgUrl), com.duowan.taf.jce.JceUtil.hashCode(this.url), com.duowan.taf.jce.JceUtil.hashCode(this.eventStatus), com.duowan.taf.jce.JceUtil.hashCode(this.startTime), com.duowan.taf.jce.JceUtil.hashCode(this.endTime), com.duowan.taf.jce.JceUtil.hashCode(this.showText), com.duowan.taf.jce.JceUtil.hashCode(this.popText), com.duowan.taf.jce.JceUtil.hashCode(this.popTitle), com.duowan.taf.jce.JceUtil.hashCode(this.svgaUrl)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (MainListTop) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
