/*
 * Request carrying a UserId under tag 0 and a list of PalmReading entries under tag 1, in the JCE
 * tagged format. readFrom lazily creates two static templates, one UserId and a one-element
 * PalmReading list, and passes them to the decoder to fix the types it builds. writeTo writes each
 * field only when it is not null, and readFrom treats both tags as optional.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class InterpretPalmReq extends JceStruct
        implements Cloneable {
    /**
     * Both templates are shared by every instance and created only on the first readFrom.
     */
    static UserId userIdTemplate;
    static ArrayList<PalmReading> readingTemplates;
    public UserId userId = null;
    public ArrayList<PalmReading> readings = null;

    /**
     * Returns null if super.clone fails.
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
        displayer.display(this.readings, "vReading");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (InterpretPalmReq.class != other.getClass()) {
                return false;
            }
            InterpretPalmReq that = (InterpretPalmReq) other;
            // Both the id and the full list must match.
            if ((!JceUtil.equals(this.userId, that.userId)) || (!JceUtil.equals(this.readings, that.readings))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.userId);
        hashes[1] = JceUtil.hashCode(this.readings);
        // (31 + a) * 31 + b over the two field hashes, matching equals.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = ((UserId) input.read(userIdTemplate, 0, false));
        if (readingTemplates == null) {
            readingTemplates = new ArrayList<>();
            PalmReading reading = new PalmReading();
            readingTemplates.add(reading);
        }
        // Raw ArrayList cast; element type comes from the PalmReading template.
        this.readings = ((ArrayList) input.read(readingTemplates, 1, false));
    }

    public void writeTo(JceOutputStream output) {
        // A null field produces no tag, so the reader sees it as absent.
        if (this.userId != null) {
            output.write(this.userId, 0);
        }
        if (this.readings != null) {
            output.write(this.readings, 1);
        }
    }
}
