/*
 * Bundles a message with three nested structs, a MainListHoroscope, a MainListQuestion and a
 * MainListFunction, and carries them as JCE tags 0 to 3. Each nested struct is written only when
 * set, and it is decoded through its own static template, created on the first readFrom and shared
 * by all instances. Because MainListQuestion itself decodes a list of MainListTop, reading this
 * response walks down through those nested types in turn.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListV2Rsq extends JceStruct implements java.lang.Cloneable {
    public java.lang.String msg;
    public MainListHoroscope horoscope;
    public MainListQuestion question;
    public MainListFunction function;
    /**
     * These templates serve only as decode patterns for their tags and are never assigned from a
     * decoded record.
     */
    static MainListHoroscope horoscopeTemplate;
    static MainListQuestion questionTemplate;
    static MainListFunction functionTemplate;

    public MainListV2Rsq() {
        this.msg = "";
        // All three structs start null, so a new response encodes just the message under tag 0.
        this.horoscope = null;
        this.question = null;
        this.function = null;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.lang.String msg = this.msg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        MainListHoroscope horoscope = this.horoscope;
        if (horoscope != null) {
            // The cast selects the JceStruct overload of write, so the nested object is encoded as
            // a struct field through its own writeTo.
            jceOutputStream.write((JceStruct) horoscope, 1);
        }
        MainListQuestion question = this.question;
        if (question != null) {
            jceOutputStream.write((JceStruct) question, 2);
        }
        MainListFunction function = this.function;
        if (function != null) {
            jceOutputStream.write((JceStruct) function, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.msg = jceInputStream.readString(0, false);
        if (horoscopeTemplate == null) {
            horoscopeTemplate = new MainListHoroscope();
        }
        // read hands back the decoded struct as the template's base type, so the cast restores
        // MainListHoroscope; the same pattern repeats for tags 2 and 3.
        this.horoscope = (MainListHoroscope) jceInputStream.read((JceStruct) horoscopeTemplate, 1, false);
        if (questionTemplate == null) {
            questionTemplate = new MainListQuestion();
        }
        this.question = (MainListQuestion) jceInputStream.read((JceStruct) questionTemplate, 2, false);
        if (functionTemplate == null) {
            functionTemplate = new MainListFunction();
        }
        this.function = (MainListFunction) jceInputStream.read((JceStruct) functionTemplate, 3, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        jceDisplayer.display(this.msg, "sMsg");
        // Nested structs print under the labels tMainListHoroscope, tMainListQuestion and
        // tMainListFunction.
        jceDisplayer.display((JceStruct) this.horoscope, "tMainListHoroscope");
        jceDisplayer.display((JceStruct) this.question, "tMainListQuestion");
        jceDisplayer.display((JceStruct) this.function, "tMainListFunction");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListV2Rsq.class != obj.getClass()) {
            return false;
        }
        MainListV2Rsq mainListV2Rsq = (MainListV2Rsq) obj;
        // Nested structs are compared through JceUtil.equals, so two responses are equal only when
        // their messages and all three nested parts match.
        return com.duowan.taf.jce.JceUtil.equals(this.msg, mainListV2Rsq.msg) && com.duowan.taf.jce.JceUtil.equals(this.horoscope, mainListV2Rsq.horoscope) && com.duowan.taf.jce.JceUtil.equals(this.question, mainListV2Rsq.question) && com.duowan.taf.jce.JceUtil.equals(this.function, mainListV2Rsq.function);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.msg), com.duowan.taf.jce.JceUtil.hashCode(this.horoscope), com.duowan.taf.jce.JceUtil.hashCode(this.question), com.duowan.taf.jce.JceUtil.hashCode(this.function)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (MainListV2Rsq) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
