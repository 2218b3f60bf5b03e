/*
 * Request carrying a UserId and two int values, period and sign, encoded in the JCE tagged format
 * as tags 0, 1 and 2. writeTo may leave out only the UserId, when it is null; both ints are always
 * written. readFrom reads the same tags back in order, using a shared static template to decode
 * the UserId.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class HoroscopeFortuneReq extends JceStruct
        implements Cloneable {
    /**
     * Built lazily on the first readFrom and then reused by every instance as the decode pattern
     * for tag 0.
     */
    static UserId userIdTemplate;
    public UserId userId = null;
    public int period = 0;
    public int sign = 0;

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
        displayer.display(this.period, "iPeriod");
        displayer.display(this.sign, "iSign");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (HoroscopeFortuneReq.class != other.getClass()) {
                return false;
            }
            HoroscopeFortuneReq that = (HoroscopeFortuneReq) other;
            // The int fields also go through JceUtil.equals, so all three fields must match.
            if ((!JceUtil.equals(this.userId, that.userId)) || (!JceUtil.equals(this.period, that.period)) || (!JceUtil.equals(this.sign, that.sign))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.userId);
        hashes[1] = JceUtil.hashCode(this.period);
        hashes[2] = JceUtil.hashCode(this.sign);
        // Combines the three field hashes as ((31 + a) * 31 + b) * 31 + c.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = ((UserId) input.read(userIdTemplate, 0, false));
        // Passes the current value as the default for an optional tag; on a fresh instance that is
        // 0.
        this.period = input.read(this.period, 1, false);
        this.sign = input.read(this.sign, 2, false);
    }

    public void writeTo(JceOutputStream output) {
        if (this.userId != null) {
            output.write(this.userId, 0);
        }
        // A primitive cannot be null, so tags 1 and 2 are written every time, zero included.
        output.write(this.period, 1);
        output.write(this.sign, 2);
    }
}
