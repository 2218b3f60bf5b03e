/*
 * Request naming two signs to compare, plus a UserId. The sign numbers travel under tags 1 and 2
 * and are always sent. The UserId at tag 0 is sent only when it is set, and readFrom decodes it
 * through a lazily built static UserId sample.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignCmptReq extends JceStruct implements Cloneable {
    public UserId userId = null;
    /**
     * Pair order is kept on the wire: sign1st always goes under tag 1 and sign2nd under tag 2.
     */
    public int sign1st = 0;
    public int sign2nd = 0;

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    public void display(StringBuilder sb, int l) {
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.display(this.userId, "tId");
        _os.display(this.sign1st, "iSign1st");
        _os.display(this.sign2nd, "iSign2nd");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignCmptReq.class != o.getClass())
            return false;
        SignCmptReq that = (SignCmptReq) o;

        // All three fields must match, so two requests with the same signs in swapped order are
        // not equal.
        return JceUtil.equals(this.userId, that.userId) && JceUtil.equals(this.sign1st, that.sign1st) && JceUtil.equals(this.sign2nd, that.sign2nd);
    }

    public int hashCode() {
        int[] hashCodes = new int[3];
        hashCodes[0] = JceUtil.hashCode(this.userId);
        hashCodes[1] = JceUtil.hashCode(this.sign1st);
        hashCodes[2] = JceUtil.hashCode(this.sign2nd);
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        // The shared template only supplies the struct type for tag 0.
        this.userId = ((UserId) _is.read(userIdTemplate, 0, false));
        // Passing the current value as the default keeps it when tag 1 is missing. Tag 2 is
        // handled the same way.
        this.sign1st = _is.read(this.sign1st, 1, false);
        this.sign2nd = _is.read(this.sign2nd, 2, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
        _os.write(this.sign1st, 1);
        _os.write(this.sign2nd, 2);
    }

    static UserId userIdTemplate;
}
