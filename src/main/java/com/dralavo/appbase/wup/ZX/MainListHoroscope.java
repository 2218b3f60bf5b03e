/*
 * Holds one record of two ints and two strings and converts it to and from the JCE tagged binary
 * format. Each field is written under a fixed numeric tag, 0 to 3, and read back by that same tag.
 * writeTo and readFrom must keep the same tag for each field, or a round trip moves values into
 * the wrong fields. display, equals and hashCode walk the same four fields in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListHoroscope extends JceStruct implements java.lang.Cloneable {
    public int iSign;
    public java.lang.String sTitle;
    public java.lang.String sDetail;
    public int iIndex;

    /**
     * Strings start as empty rather than null, so a freshly built instance writes all four tags.
     */
    public MainListHoroscope() {
        this.iSign = 0;
        this.sTitle = "";
        this.sDetail = "";
        this.iIndex = 0;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.iSign, 0);
        java.lang.String sTitle = this.sTitle;
        // A null string is not written, which leaves tag 1 absent from the encoded record.
        if (sTitle != null) {
            jceOutputStream.write(sTitle, 1);
        }
        java.lang.String sDetail = this.sDetail;
        if (sDetail != null) {
            jceOutputStream.write(sDetail, 2);
        }
        jceOutputStream.write(this.iIndex, 3);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Every field is read as optional. For the ints, the current value is passed as the
        // default and kept when the tag is missing; for example, a record with no tag 3 leaves
        // iIndex at 0 on a new instance.
        this.iSign = jceInputStream.read(this.iSign, 0, false);
        this.sTitle = jceInputStream.readString(1, false);
        this.sDetail = jceInputStream.readString(2, false);
        this.iIndex = jceInputStream.read(this.iIndex, 3, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.iSign, "iSign");
        jceDisplayer.display(this.sTitle, "sTitle");
        jceDisplayer.display(this.sDetail, "sDetail");
        jceDisplayer.display(this.iIndex, "iIndex");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListHoroscope.class != obj.getClass()) {
            return false;
        }
        MainListHoroscope mainListHoroscope = (MainListHoroscope) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.iSign, mainListHoroscope.iSign) && com.duowan.taf.jce.JceUtil.equals(this.sTitle, mainListHoroscope.sTitle) && com.duowan.taf.jce.JceUtil.equals(this.sDetail, mainListHoroscope.sDetail) && com.duowan.taf.jce.JceUtil.equals(this.iIndex, mainListHoroscope.iIndex);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.iSign), com.duowan.taf.jce.JceUtil.hashCode(this.sTitle), com.duowan.taf.jce.JceUtil.hashCode(this.sDetail), com.duowan.taf.jce.JceUtil.hashCode(this.iIndex)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (MainListHoroscope) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
