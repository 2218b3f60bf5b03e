/*
 * Reply holding a message string, a list of PalmMeaning entries and a long reference id, encoded
 * in the JCE tagged format as tags 0, 1 and 2. readFrom decodes the list through a static
 * one-element template built on its first call. writeTo skips a null message or list but always
 * writes refId, because a primitive cannot be null. equals and hashCode cover all three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class InterpretPalmRsp extends JceStruct
        implements Cloneable {
    /**
     * Shared across instances; the single PalmMeaning tells the decoder what each element of tag 1
     * is.
     */
    static ArrayList<PalmMeaning> meaningTemplates;
    public String msg = "";
    public ArrayList<PalmMeaning> meanings = null;
    /**
     * Defaults to 0 and is written even then.
     */
    public long refId = 0L;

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
        displayer.display(this.msg, "sMsg");
        displayer.display(this.meanings, "vMeaning");
        displayer.display(this.refId, "lRefId");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (InterpretPalmRsp.class != other.getClass()) {
                return false;
            }
            InterpretPalmRsp that = (InterpretPalmRsp) other;
            // Message, list and refId must all match.
            if ((!JceUtil.equals(this.msg, that.msg)) || (!JceUtil.equals(this.meanings, that.meanings)) || (!JceUtil.equals(this.refId, that.refId))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.msg);
        hashes[1] = JceUtil.hashCode(this.meanings);
        hashes[2] = JceUtil.hashCode(this.refId);
        // Combines the three field hashes as ((31 + a) * 31 + b) * 31 + c.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        this.msg = input.readString(0, false);
        if (meaningTemplates == null) {
            meaningTemplates = new ArrayList<>();
            PalmMeaning meaning = new PalmMeaning();
            meaningTemplates.add(meaning);
        }
        this.meanings = ((ArrayList) input.read(meaningTemplates, 1, false));
        // Passes the current refId as the default for an absent tag; 0 on a fresh instance.
        this.refId = input.read(this.refId, 2, false);
    }

    public void writeTo(JceOutputStream output) {
        if (this.msg != null) {
            output.write(this.msg, 0);
        }
        if (this.meanings != null) {
            output.write(this.meanings, 1);
        }
        // Written every time, with no null check, since the field is a long.
        output.write(this.refId, 2);
    }
}
