/*
 * Encodes a four-string record as JCE tagged fields 0 to 3 and decodes it back by the same tags.
 * Every field is written only when non-null and is read as optional. All four fields are also
 * compared and hashed together, so each member takes part in every operation.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListMid extends JceStruct implements java.lang.Cloneable {
    public java.lang.String name;
    public java.lang.String imgUrl;
    public java.lang.String url;
    public java.lang.String svgaUrl;

    /**
     * Defaulting to empty strings means a new instance writes all four tags.
     */
    public MainListMid() {
        this.name = "";
        this.imgUrl = "";
        this.url = "";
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
        java.lang.String svgaUrl = this.svgaUrl;
        if (svgaUrl != null) {
            jceOutputStream.write(svgaUrl, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Each tag is read as optional, so a record with only some tags present still decodes
        // without an error.
        this.name = jceInputStream.readString(0, false);
        this.imgUrl = jceInputStream.readString(1, false);
        this.url = jceInputStream.readString(2, false);
        this.svgaUrl = jceInputStream.readString(3, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        // The labels passed to display differ from the field names (name appears as sName, imgUrl
        // as sImgUrl), so debug output must be searched by label, not by field name.
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.name, "sName");
        jceDisplayer.display(this.imgUrl, "sImgUrl");
        jceDisplayer.display(this.url, "sUrl");
        jceDisplayer.display(this.svgaUrl, "sSvgaUrl");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact class comparison keeps equals symmetric, since a subclass instance is never
        // accepted.
        if (obj == null || MainListMid.class != obj.getClass()) {
            return false;
        }
        MainListMid mainListMid = (MainListMid) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.name, mainListMid.name) && com.duowan.taf.jce.JceUtil.equals(this.imgUrl, mainListMid.imgUrl) && com.duowan.taf.jce.JceUtil.equals(this.url, mainListMid.url) && com.duowan.taf.jce.JceUtil.equals(this.svgaUrl, mainListMid.svgaUrl);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.name), com.duowan.taf.jce.JceUtil.hashCode(this.imgUrl), com.duowan.taf.jce.JceUtil.hashCode(this.url), com.duowan.taf.jce.JceUtil.hashCode(this.svgaUrl)});
    }

    @Override
    public java.lang.Object clone() {
        // A failed super.clone() yields null, so callers should be ready for a null result.
        try {
            return (MainListMid) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
