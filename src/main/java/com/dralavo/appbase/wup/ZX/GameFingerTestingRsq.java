/*
 * Carries a reply made of a message string, one GameFingerInfo and a list of GameFingerResult
 * entries, encoded in the JCE tagged format under tags 0, 1 and 2. writeTo and readFrom use the
 * same tag numbers in the same order, so whatever one side writes decodes field for field on the
 * other. display, equals and hashCode all walk the same three fields. The two static templates are
 * built on the first readFrom call and then shared by every instance.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class GameFingerTestingRsq extends JceStruct
        implements Cloneable {
    static GameFingerInfo infoTemplate;
    /**
     * One-element list whose single GameFingerResult tells the decoder which element type to build
     * for the list under tag 2.
     */
    static ArrayList<GameFingerResult> resultTemplates;
    public String msg = "";
    public GameFingerInfo info = null;
    public ArrayList<GameFingerResult> results = null;

    /**
     * Returns null instead of throwing if super.clone raises CloneNotSupportedException.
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
        displayer.display(this.info, "tGameFingerInfo");
        displayer.display(this.results, "vGameFingerResult");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            // Compares exact classes, so an instance of a subclass is never equal to this class.
            if (GameFingerTestingRsq.class != other.getClass()) {
                return false;
            }
            GameFingerTestingRsq that = (GameFingerTestingRsq) other;
            if ((!JceUtil.equals(this.msg, that.msg)) || (!JceUtil.equals(this.info, that.info)) || (!JceUtil.equals(this.results, that.results))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[3];
        hashes[0] = JceUtil.hashCode(this.msg);
        hashes[1] = JceUtil.hashCode(this.info);
        hashes[2] = JceUtil.hashCode(this.results);
        // Hashes the same three fields that equals compares, so equal objects give equal hashes;
        // for field hashes a, b and c the result is ((31 + a) * 31 + b) * 31 + c.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        // Every tag is read with required set to false, so a stream that lacks a field does not
        // raise an error for it.
        this.msg = input.readString(0, false);
        if (infoTemplate == null) {
            infoTemplate = new GameFingerInfo();
        }
        this.info = ((GameFingerInfo) input.read(infoTemplate, 1, false));
        if (resultTemplates == null) {
            resultTemplates = new ArrayList<>();
            GameFingerResult result = new GameFingerResult();
            resultTemplates.add(result);
        }
        // The raw ArrayList cast relies on the template above to fix the element type.
        this.results = ((ArrayList) input.read(resultTemplates, 2, false));
    }

    public void writeTo(JceOutputStream output) {
        // A null field is left out of the stream, so a reader sees that tag as absent.
        if (this.msg != null) {
            output.write(this.msg, 0);
        }
        if (this.info != null) {
            output.write(this.info, 1);
        }
        if (this.results != null) {
            output.write(this.results, 2);
        }
    }
}
