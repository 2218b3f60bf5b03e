/*
 * Reply holding a message string under tag 0 and a list of FortuneItem entries under tag 1, in the
 * JCE tagged format. readFrom builds a one-element static template on its first call so the
 * decoder knows which element type to create for the list. writeTo omits either field when it is
 * null, and readFrom treats both tags as optional.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class HoroscopeFortuneRsp extends JceStruct
        implements Cloneable {
    /**
     * Static and shared, created once on the first readFrom and never changed afterwards.
     */
    static ArrayList<FortuneItem> itemTemplates;
    public String msg = "";
    public ArrayList<FortuneItem> horoscope = null;

    /**
     * Yields null if super.clone throws.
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
        displayer.display(this.horoscope, "vHoroscope");
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other != null) {
            if (HoroscopeFortuneRsp.class != other.getClass()) {
                return false;
            }
            HoroscopeFortuneRsp that = (HoroscopeFortuneRsp) other;
            // Both the message and the whole list must match; list comparison goes through
            // JceUtil.equals.
            if ((!JceUtil.equals(this.msg, that.msg)) || (!JceUtil.equals(this.horoscope, that.horoscope))) {
                return false;
            }
            return true;
        }
        return false;
    }

    public int hashCode() {
        int[] hashes = new int[2];
        hashes[0] = JceUtil.hashCode(this.msg);
        hashes[1] = JceUtil.hashCode(this.horoscope);
        // With field hashes a and b the result is (31 + a) * 31 + b.
        return Arrays.hashCode(hashes);
    }

    public void readFrom(JceInputStream input) {
        this.msg = input.readString(0, false);
        if (itemTemplates == null) {
            itemTemplates = new ArrayList<>();
            FortuneItem item = new FortuneItem();
            itemTemplates.add(item);
        }
        // Raw ArrayList cast; the element type comes from the single FortuneItem in the template.
        this.horoscope = ((ArrayList) input.read(itemTemplates, 1, false));
    }

    public void writeTo(JceOutputStream output) {
        if (this.msg != null) {
            output.write(this.msg, 0);
        }
        // A null list is skipped entirely, so the reader finds tag 1 absent.
        if (this.horoscope != null) {
            output.write(this.horoscope, 1);
        }
    }
}
