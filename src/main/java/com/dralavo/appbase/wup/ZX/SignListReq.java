/*
 * Request whose only content is a UserId at tag 0, laid out the same way as SignCharacterReq. A
 * null userId means writeTo emits nothing. readFrom decodes tag 0 through a static UserId sample
 * made on the first call.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取星座信息
 */
public class SignListReq extends JceStruct implements Cloneable {
    public UserId userId = null;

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
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        if (SignListReq.class != o.getClass())
            return false;
        SignListReq that = (SignListReq) o;

        return JceUtil.equals(this.userId, that.userId);
    }

    public int hashCode() {
        int[] hashCodes = new int[1];
        hashCodes[0] = JceUtil.hashCode(this.userId);
        // Single-field hash: 31 + h, where h is the userId hash.
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        // Created lazily and reused by every later readFrom on any instance of this class.
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = ((UserId) _is.read(userIdTemplate, 0, false));
    }

    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
    }

    static UserId userIdTemplate;
}
