/*
 * Request carrying a UserId under tag 0 and an IMSI string under tag 1, in the JCE tagged format.
 * readFrom decodes the id through a static UserId template created on its first call and shared by
 * all instances. writeTo skips either field when it is null, and readFrom treats both tags as
 * optional.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class LaunchReq extends JceStruct
        implements Cloneable {
    /**
     * Template instance the decoder uses as the type pattern for tag 0.
     */
    static UserId userIdTemplate;
    public UserId userId = null;
    public String imsi = "";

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
        displayer.display(this.userId, "tId");
        displayer.display(this.imsi, "sIMSI");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (LaunchReq.class != other.getClass()) {
                return false;
            }
            LaunchReq that = (LaunchReq) other;
            // Both fields must match; either one null on only one side makes the objects unequal.
            if ((!JceUtil.equals(this.userId, that.userId)) || (!JceUtil.equals(this.imsi, that.imsi))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.userId);
        hashes[1] = JceUtil.hashCode(this.imsi);
        // (31 + a) * 31 + b over the two field hashes.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = ((UserId) input.read(userIdTemplate, 0, false));
        this.imsi = input.readString(1, false);
    }

    public void writeTo(JceOutputStream output) {
        // A null field is omitted, so tag 0 or tag 1 can be missing from the output.
        if (this.userId != null) {
            output.write(this.userId, 0);
        }
        if (this.imsi != null) {
            output.write(this.imsi, 1);
        }
    }
}
