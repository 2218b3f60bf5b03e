/*
 * Fortune detail entry with an int type at tag 0, a title at tag 1 and a detail text at tag 2,
 * written by writeTo and restored by readFrom using the same tags. FortuneItem holds a list of
 * these entries. equals and hashCode compare the three fields in declaration order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 星座运势 ：详情
 */
public class FortuneDetail extends JceStruct implements Cloneable {
    public int type;
    public String title;
    public String detail;

    public FortuneDetail() {
        // Both strings start empty rather than null, so a fresh instance writes all three tags.
        this.type = 0;
        this.title = "";
        this.detail = "";
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    @Override
    public void display(StringBuilder builder, int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(builder, n);
        jceDisplayer.display(this.type, "iType");
        jceDisplayer.display(this.title, "sTitle");
        jceDisplayer.display(this.detail, "sDetail");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact class check makes equality symmetric and excludes subclasses.
        if (FortuneDetail.class != o.getClass()) {
            return false;
        }
        final FortuneDetail fortuneDetail = (FortuneDetail)o;
        return JceUtil.equals(this.type, fortuneDetail.type) && JceUtil.equals(this.title, fortuneDetail.title) && JceUtil
            .equals(this.detail, fortuneDetail.detail);
    }

    @Override
    public int hashCode() {
        return Arrays
            .hashCode(new int[]{JceUtil.hashCode(this.type), JceUtil.hashCode(this.title), JceUtil.hashCode(this.detail)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The current type is passed as the fallback, so if tag 0 is absent the field keeps its
        // value, which is 0 for a new instance.
        this.type = jceInputStream.read(this.type, 0, false);
        // Both strings are read as non-required, so a missing tag is not treated as an error.
        this.title = jceInputStream.readString(1, false);
        this.detail = jceInputStream.readString(2, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // The int is always written, but each string is written only when it is non-null, so a
        // null title drops tag 1 from the output.
        jceOutputStream.write(this.type, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.detail != null) {
            jceOutputStream.write(this.detail, 2);
        }
    }
}
