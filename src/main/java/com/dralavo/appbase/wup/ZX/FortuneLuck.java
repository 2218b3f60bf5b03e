/*
 * Lucky-color and lucky-number block of a fortune: a section title, a color label with an int
 * color and its name, and a number label with an int number. The six tags, 0 to 5, alternate
 * between strings and ints. writeTo, readFrom, display, equals and hashCode all follow the same
 * field order. FortuneItem carries one of these blocks at its tag 3.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 星座运势 ：幸运指数
 */
public class FortuneLuck extends JceStruct implements Cloneable {
    public String title;
    public String colorTitle;
    /**
     * Int sent at tag 2 that is always written, even when it is 0.
     */
    public int color;
    public String colorName;
    public String numberTitle;
    public int number;

    /**
     * Every string defaults to empty, so a new instance writes all six tags.
     */
    public FortuneLuck() {
        this.title = "";
        this.colorTitle = "";
        this.color = 0;
        this.colorName = "";
        this.numberTitle = "";
        this.number = 0;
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
        jceDisplayer.display(this.title, "sTitle");
        jceDisplayer.display(this.colorTitle, "sColorTitle");
        jceDisplayer.display(this.color, "iColor");
        jceDisplayer.display(this.colorName, "sColorName");
        jceDisplayer.display(this.numberTitle, "sNumberTitle");
        jceDisplayer.display(this.number, "iNumber");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (FortuneLuck.class != o.getClass()) {
            return false;
        }
        final FortuneLuck fortuneLuck = (FortuneLuck)o;
        // All six fields must match; the class check above already excludes subclasses and other
        // types.
        return JceUtil.equals(this.title, fortuneLuck.title) && JceUtil
            .equals(this.colorTitle, fortuneLuck.colorTitle) && JceUtil.equals(this.color, fortuneLuck.color) && JceUtil
            .equals(this.colorName, fortuneLuck.colorName) && JceUtil
            .equals(this.numberTitle, fortuneLuck.numberTitle) && JceUtil
            .equals(this.number, fortuneLuck.number);
    }

    @Override
    public int hashCode() {
        // The combined hash starts from 1 and multiplies by 31 before adding each field hash,
        // title first and number last.
        return Arrays.hashCode(new int[] {
            JceUtil.hashCode(this.title),
            JceUtil.hashCode(this.colorTitle),
            JceUtil.hashCode(this.color),
            JceUtil.hashCode(this.colorName),
            JceUtil.hashCode(this.numberTitle),
            JceUtil.hashCode(this.number)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The strings at tags 0, 1, 3 and 4 are read as non-required. The ints at tags 2 and 5
        // keep their current value when absent, so reading into a reused instance can retain old
        // numbers.
        this.title = jceInputStream.readString(0, false);
        this.colorTitle = jceInputStream.readString(1, false);
        this.color = jceInputStream.read(this.color, 2, false);
        this.colorName = jceInputStream.readString(3, false);
        this.numberTitle = jceInputStream.readString(4, false);
        this.number = jceInputStream.read(this.number, 5, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Null strings are skipped and leave gaps in the tag sequence; readFrom tolerates those
        // gaps because it reads every field as non-required.
        if (this.title != null) {
            jceOutputStream.write(this.title, 0);
        }
        if (this.colorTitle != null) {
            jceOutputStream.write(this.colorTitle, 1);
        }
        jceOutputStream.write(this.color, 2);
        if (this.colorName != null) {
            jceOutputStream.write(this.colorName, 3);
        }
        if (this.numberTitle != null) {
            jceOutputStream.write(this.numberTitle, 4);
        }
        jceOutputStream.write(this.number, 5);
    }
}
