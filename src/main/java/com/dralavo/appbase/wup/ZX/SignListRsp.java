/*
 * Response carrying a message and an optional list of Sign records in the JCE tagged format:
 * writeTo emits msg at tag 0 and signs at tag 1, and readFrom reads the same tags back in that
 * order. A static template list, shared by all instances, tells the input stream which element
 * type to decode for the list. equals and hashCode both cover exactly these two fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SignListRsp extends JceStruct implements Cloneable {

    public String msg;
    public ArrayList<Sign> signs;

    /**
     * msg starts empty while signs stays null, so a fresh instance writes only tag 0 until a list
     * is assigned.
     */
    public SignListRsp() {
        msg = "";
        signs = null;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }
        if (otherObj == null) {
            return false;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // a SignListRsp.
        if (SignListRsp.class != otherObj.getClass()) {
            return false;
        }
        SignListRsp other = (SignListRsp) otherObj;
        return true && JceUtil.equals(msg, other.msg)
                && JceUtil.equals(signs, other.signs);
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // If super.clone() throws CloneNotSupportedException, the exception is swallowed and
            // null is returned instead.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void writeTo(JceOutputStream _os) {
        if (msg != null) {
            _os.write(msg, 0);
        }
        // A null list is left out of the stream; readFrom reads tag 1 as optional (false), so its
        // absence does not make decoding throw.
        if (signs != null) {
            _os.write(signs, 1);
        }
    }

    /**
     * Prototype list whose single Sign element gives the stream the element type for tag 1; it is
     * built on the first decode and reused by every later one.
     */
    static ArrayList<Sign> signTemplate;

    public void readFrom(JceInputStream _is) {
        msg = _is.readString(0, false);
        // Lazy one-time setup: the element is added so the template is never empty when handed to
        // the stream.
        if (signTemplate == null) {
            signTemplate = new ArrayList<Sign>();
            final Sign vItem = new Sign();
            signTemplate.add(vItem);
        }
        signs = (ArrayList<Sign>) _is.read(SignListRsp.signTemplate, 1,
                false);
    }

    public void display(StringBuilder _os, int _level) {
        final JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(msg, "sMsg");
        _ds.display(signs, "vSigns");
    }

    @Override
    public int hashCode() {
        // Hashes each field with JceUtil and folds the two results with Arrays.hashCode, covering
        // the same fields that equals compares.
        return Arrays
                .hashCode(new int[] { JceUtil.hashCode(msg), JceUtil.hashCode(signs) });
    }

}
