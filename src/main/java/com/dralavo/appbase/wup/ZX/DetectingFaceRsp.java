/*
 * Response struct that carries a message string at tag 0 and an optional DetectingFace at tag 1,
 * encoded and decoded through the JCE streams. writeTo and readFrom must use the same tag numbers.
 * readFrom builds the nested struct from a static template that is created on first use and then
 * shared by every instance. equals and hashCode cover the same two fields in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Rsp
 */
public class DetectingFaceRsp extends JceStruct implements Cloneable {
    public String msg;
    public DetectingFace detecting;

    public DetectingFaceRsp() {
        this.msg = "";
        // Stays null until it is assigned or read, and while it is null writeTo leaves tag 1 out
        // of the output.
        this.detecting = null;
    }

    @Override
    public Object clone() {
        try {
            // If cloning is refused, the catch returns null instead of throwing.
            return (DetectingFaceRsp)super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }

    @Override
    public void display(StringBuilder builder, int n) {
        final JceDisplayer jceDisplayer = new JceDisplayer(builder, n);
        jceDisplayer.display(this.msg, "sMsg");
        jceDisplayer.display(this.detecting, "tDetecting");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact class comparison means a subclass instance with equal fields is never equal to
        // this one.
        if (DetectingFaceRsp.class != o.getClass()) {
            return false;
        }
        final DetectingFaceRsp detectingFaceRsp = (DetectingFaceRsp)o;
        return JceUtil.equals(this.msg, detectingFaceRsp.msg) && JceUtil.equals(this.detecting, detectingFaceRsp.detecting);
    }

    @Override
    public int hashCode() {
        // For two field hashes h1 and h2, Arrays.hashCode gives 31*(31+h1)+h2 = 961+31*h1+h2, so
        // swapping the order would change every hash.
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.msg), JceUtil.hashCode(this.detecting)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.msg = jceInputStream.readString(0, false);
        // The template is passed so the stream knows which struct type to decode for tag 1.
        if (DetectingFaceRsp.detectingPrototype == null) {
            DetectingFaceRsp.detectingPrototype = new DetectingFace();
        }
        this.detecting = (DetectingFace)jceInputStream.read(DetectingFaceRsp.detectingPrototype, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.msg != null) {
            jceOutputStream.write(this.msg, 0);
        }
        if (this.detecting != null) {
            jceOutputStream.write(this.detecting, 1);
        }
    }

    static DetectingFace detectingPrototype;
}
