/*
 * Request for one sign, identified by an int under tag 1, together with a UserId under tag 0.
 * readFrom fills both fields, building a static UserId sample the first time. writeTo always
 * writes the sign but skips a null userId.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取指定的星座信息
 */
public class SignInfoReq extends JceStruct implements Cloneable {
    public UserId userId = null;
    /**
     * Defaults to 0, and that value is sent as is when the field is not assigned.
     */
    public int sign = 0;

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
        _os.display(this.sign, "iSign");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignInfoReq.class != o.getClass())
            return false;
        SignInfoReq that = (SignInfoReq) o;

        return JceUtil.equals(this.userId, that.userId) && JceUtil.equals(this.sign, that.sign);
    }

    public int hashCode() {
        int[] hashCodes = new int[2];
        hashCodes[0] = JceUtil.hashCode(this.userId);
        hashCodes[1] = JceUtil.hashCode(this.sign);
        // With two fields the result is (31 + h0) * 31 + h1.
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = ((UserId) _is.read(userIdTemplate, 0, false));
        // Passes the current sign as the default, so an absent tag 1 leaves it unchanged.
        this.sign = _is.read(this.sign, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
        _os.write(this.sign, 1);
    }

    static UserId userIdTemplate;
}
