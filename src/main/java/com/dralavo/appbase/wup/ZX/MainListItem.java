/*
 * Carries six string fields for one list entry and encodes them as JCE tagged fields, using tags
 * 0, 1, 2, 5, 6 and 7. writeTo emits the non-null fields in tag order and readFrom pulls each back
 * by the same tag, so the two methods must agree on every tag number. equals and hashCode compare
 * and hash all six fields, and display prints them with their field names as labels.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListItem extends JceStruct implements java.lang.Cloneable {
    public java.lang.String sName;
    public java.lang.String sDesc;
    public java.lang.String sUrl;
    public java.lang.String sRectangleUrl;
    public java.lang.String sNewImgUrl;
    public java.lang.String sNewSvgaUrl;

    /**
     * Every string defaults to empty, so all six tags are written unless a caller sets one to
     * null.
     */
    public MainListItem() {
        this.sName = "";
        this.sDesc = "";
        this.sUrl = "";
        this.sRectangleUrl = "";
        this.sNewImgUrl = "";
        this.sNewSvgaUrl = "";
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.lang.String sName = this.sName;
        if (sName != null) {
            jceOutputStream.write(sName, 0);
        }
        java.lang.String sDesc = this.sDesc;
        if (sDesc != null) {
            jceOutputStream.write(sDesc, 1);
        }
        java.lang.String sUrl = this.sUrl;
        if (sUrl != null) {
            jceOutputStream.write(sUrl, 2);
        }
        java.lang.String sRectangleUrl = this.sRectangleUrl;
        if (sRectangleUrl != null) {
            // Tags 3 and 4 are neither written nor read here. A field added later needs a tag not
            // already used by this record, so that readFrom and writeTo stay paired.
            jceOutputStream.write(sRectangleUrl, 5);
        }
        java.lang.String sNewImgUrl = this.sNewImgUrl;
        if (sNewImgUrl != null) {
            jceOutputStream.write(sNewImgUrl, 6);
        }
        java.lang.String sNewSvgaUrl = this.sNewSvgaUrl;
        if (sNewSvgaUrl != null) {
            jceOutputStream.write(sNewSvgaUrl, 7);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each tag is read as optional, so an encoded record missing any of these tags still
        // decodes without failing.
        this.sName = jceInputStream.readString(0, false);
        this.sDesc = jceInputStream.readString(1, false);
        this.sUrl = jceInputStream.readString(2, false);
        this.sRectangleUrl = jceInputStream.readString(5, false);
        this.sNewImgUrl = jceInputStream.readString(6, false);
        this.sNewSvgaUrl = jceInputStream.readString(7, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.sName, "sName");
        jceDisplayer.display(this.sDesc, "sDesc");
        jceDisplayer.display(this.sUrl, "sUrl");
        jceDisplayer.display(this.sRectangleUrl, "sRectangleUrl");
        jceDisplayer.display(this.sNewImgUrl, "sNewImgUrl");
        jceDisplayer.display(this.sNewSvgaUrl, "sNewSvgaUrl");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact same class, so an instance of a subclass never equals a MainListItem.
        if (obj == null || MainListItem.class != obj.getClass()) {
            return false;
        }
        MainListItem mainListItem = (MainListItem) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.sName, mainListItem.sName) && com.duowan.taf.jce.JceUtil.equals(this.sDesc, mainListItem.sDesc) && com.duowan.taf.jce.JceUtil.equals(this.sUrl, mainListItem.sUrl) && com.duowan.taf.jce.JceUtil.equals(this.sRectangleUrl, mainListItem.sRectangleUrl) && com.duowan.taf.jce.JceUtil.equals(this.sNewImgUrl, mainListItem.sNewImgUrl) && com.duowan.taf.jce.JceUtil.equals(this.sNewSvgaUrl, mainListItem.sNewSvgaUrl);
    }

    @Override
    public int hashCode() {
        // Combines the per-field hashes in the same field order that equals checks, so equal items
        // hash alike.
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.sName), com.duowan.taf.jce.JceUtil.hashCode(this.sDesc), com.duowan.taf.jce.JceUtil.hashCode(this.sUrl), com.duowan.taf.jce.JceUtil.hashCode(this.sRectangleUrl), com.duowan.taf.jce.JceUtil.hashCode(this.sNewImgUrl), com.duowan.taf.jce.JceUtil.hashCode(this.sNewSvgaUrl)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            // Returns null rather than throwing if super.clone() reports the object as not
            // cloneable.
            return (MainListItem) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
