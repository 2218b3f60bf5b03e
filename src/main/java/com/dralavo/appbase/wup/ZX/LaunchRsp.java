/*
 * Reply holding two strings, a country and a place value, encoded in the JCE tagged format as tags
 * 0 and 1. Both fields are plain strings, so readFrom needs no templates and reads each tag as
 * optional. writeTo leaves out a field only when it is null.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LaunchRsp extends JceStruct
        implements Cloneable {
    /**
     * Both fields start empty, so a fresh instance writes both tags.
     */
    public String country = "";
    public String googlePlace = "";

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
        displayer.display(this.country, "sCountry");
        displayer.display(this.googlePlace, "sGooglePlace");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Exact class match, so subclasses are never equal.
            if (LaunchRsp.class != other.getClass()) {
                return false;
            }
            LaunchRsp that = (LaunchRsp) other;
            if ((!JceUtil.equals(this.country, that.country)) || (!JceUtil.equals(this.googlePlace, that.googlePlace))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.country);
        hashes[1] = JceUtil.hashCode(this.googlePlace);
        // With field hashes a and b this returns (31 + a) * 31 + b.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        // Tags are read in the same order writeTo emits them.
        this.country = input.readString(0, false);
        this.googlePlace = input.readString(1, false);
    }

    public void writeTo(JceOutputStream output) {
        // Null fields produce no tag in the stream.
        if (this.country != null) {
            output.write(this.country, 0);
        }
        if (this.googlePlace != null) {
            output.write(this.googlePlace, 1);
        }
    }
}
