/*
 * Holds a chart URL string and a list of HousePos entries, encoded in the JCE tagged format as
 * tags 0 and 1. readFrom decodes the list through a static one-element template made on its first
 * call and shared by all instances. writeTo skips a null field and readFrom treats both tags as
 * optional, so the two fields travel independently.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class HouseChart extends JceStruct
        implements Cloneable {
    /**
     * The single HousePos inside tells the decoder what to build for each element of tag 1.
     */
    static ArrayList<HousePos> posTemplates;
    public String chartUrl = "";
    public ArrayList<HousePos> houses = null;

    /**
     * Returns null when super.clone throws.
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
        displayer.display(this.chartUrl, "sChartUrl");
        displayer.display(this.houses, "vHouse");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (HouseChart.class != other.getClass()) {
                return false;
            }
            HouseChart that = (HouseChart) other;
            // Both the URL and the list must match for the objects to be equal.
            if ((!JceUtil.equals(this.chartUrl, that.chartUrl)) || (!JceUtil.equals(this.houses, that.houses))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.chartUrl);
        hashes[1] = JceUtil.hashCode(this.houses);
        // Combines the two field hashes as (31 + a) * 31 + b, consistent with equals.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        this.chartUrl = input.readString(0, false);
        if (posTemplates == null) {
            posTemplates = new ArrayList<>();
            HousePos pos = new HousePos();
            posTemplates.add(pos);
        }
        // Raw ArrayList cast; elements are built from the HousePos template.
        this.houses = ((ArrayList) input.read(posTemplates, 1, false));
    }

    public void writeTo(JceOutputStream output) {
        // Null fields are left out of the stream rather than written as empty.
        if (this.chartUrl != null) {
            output.write(this.chartUrl, 0);
        }
        if (this.houses != null) {
            output.write(this.houses, 1);
        }
    }
}
