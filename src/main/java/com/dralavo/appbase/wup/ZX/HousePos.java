/*
 * Holds four int values, house, sign, degree and minute, plus a detail string, encoded in the JCE
 * tagged format as tags 0 to 4. writeTo always emits the four ints and emits the string only when
 * it is not null; readFrom reads all five tags as optional in the same order. HouseChart uses this
 * class as the element type of its list.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class HousePos extends JceStruct
        implements Cloneable {
    /**
     * The ints default to 0 and the string to an empty one, so a fresh instance writes all five
     * tags.
     */
    public int house = 0;
    public int sign = 0;
    public int degree = 0;
    public int minute = 0;
    public String detail = "";

    /**
     * Returns null if super.clone throws.
     */
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) { /* empty */ }

        return copy;
    }

    public void display(StringBuilder builder, int indent) {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.house, "iHouse");
        displayer.display(this.sign, "iSign");
        displayer.display(this.degree, "iDeg");
        displayer.display(this.minute, "iMin");
        displayer.display(this.detail, "sDetail");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (HousePos.class != other.getClass()) {
                return false;
            }
            HousePos that = (HousePos) other;
            // All five fields must match, compared in declaration order.
            if ((!JceUtil.equals(this.house, that.house)) || (!JceUtil.equals(this.sign, that.sign)) || (!JceUtil.equals(this.degree, that.degree)) || (!JceUtil.equals(this.minute, that.minute)) || (!JceUtil.equals(this.detail, that.detail))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[5];
        hashes[0] = JceUtil.hashCode(this.house);
        hashes[1] = JceUtil.hashCode(this.sign);
        hashes[2] = JceUtil.hashCode(this.degree);
        hashes[3] = JceUtil.hashCode(this.minute);
        hashes[4] = JceUtil.hashCode(this.detail);
        // Hashes the same five fields that equals checks, folding each in as result = 31 * result
        // + fieldHash starting from 1.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        // Each int read passes its current value as the default for an absent tag, which is 0 on a
        // new instance.
        this.house = input.read(this.house, 0, false);
        this.sign = input.read(this.sign, 1, false);
        this.degree = input.read(this.degree, 2, false);
        this.minute = input.read(this.minute, 3, false);
        this.detail = input.readString(4, false);
    }

    public void writeTo(JceOutputStream output) {
        // Primitive fields are written unconditionally, even when 0.
        output.write(this.house, 0);
        output.write(this.sign, 1);
        output.write(this.degree, 2);
        output.write(this.minute, 3);
        // Only the string can be null, and then tag 4 is left out.
        if (this.detail != null) {
            output.write(this.detail, 4);
        }
    }
}
