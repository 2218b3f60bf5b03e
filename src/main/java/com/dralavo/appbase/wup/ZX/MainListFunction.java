/*
 * Holds a title string and a list of MainListRow entries, encoded in the JCE tagged format as tags
 * 0 and 1. readFrom decodes the list through a static one-element template made on its first call
 * and reused by all instances. writeTo skips a null field and readFrom reads both tags as
 * optional, so either may be absent.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MainListFunction extends JceStruct
        implements Cloneable {
    /**
     * The single MainListRow inside sets the element type the decoder builds for tag 1.
     */
    static ArrayList<MainListRow> rowTemplates;
    public String title = "";
    public ArrayList<MainListRow> rows = null;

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
        displayer.display(this.title, "sTitle");
        displayer.display(this.rows, "vMainListRow");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (MainListFunction.class != other.getClass()) {
                return false;
            }
            MainListFunction that = (MainListFunction) other;
            // Title and the whole row list must both match.
            if ((!JceUtil.equals(this.title, that.title)) || (!JceUtil.equals(this.rows, that.rows))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.title);
        hashes[1] = JceUtil.hashCode(this.rows);
        // Combines the two field hashes as (31 + a) * 31 + b, in step with equals.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        this.title = input.readString(0, false);
        if (rowTemplates == null) {
            rowTemplates = new ArrayList<>();
            MainListRow row = new MainListRow();
            rowTemplates.add(row);
        }
        // Raw ArrayList cast; elements are built from the MainListRow template.
        this.rows = ((ArrayList) input.read(rowTemplates, 1, false));
    }

    public void writeTo(JceOutputStream output) {
        // Null fields are not written, so the reader sees the tag as absent.
        if (this.title != null) {
            output.write(this.title, 0);
        }
        if (this.rows != null) {
            output.write(this.rows, 1);
        }
    }
}
