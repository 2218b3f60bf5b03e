/*
 * Carries a UserId plus two int fields, sign and period, encoded as JCE tags 0, 1 and 2. readFrom
 * decodes userId through a lazily created static UserId template, then reads the two ints with
 * their current values as fallbacks. writeTo always writes both ints and writes userId only when
 * it is set.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 分享
 */
public class ShareInfoReq extends JceStruct implements Cloneable {

    public UserId userId = null;
    public int sign;
    public int period;

    /**
     * The empty body leaves sign and period at Java's default 0 and userId null, so a new request
     * encodes only tags 1 and 2, both as 0.
     */
    public ShareInfoReq() {
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }
        return o;
    }
    
    public void display(StringBuilder sb, int l)
    {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        jceDisplayer.display(this.userId, "tId");
        jceDisplayer.display(this.sign, "iSign");
        jceDisplayer.display(this.period, "iPeriod");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ShareInfoReq.class != o.getClass()) {
            return false;
        }
        ShareInfoReq t = (ShareInfoReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.sign, t.sign)) && (JceUtil.equals(this.period, t.period));
    }

    public int hashCode()
    {
        // Arrays.hashCode gives 31*(31*(31+a)+b)+c for field hashes a, b and c. For example, 0, 1
        // and 2 give 31*(961+1)+2 = 29824.
        int[] ai = new int[3];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.sign);
        ai[2] = JceUtil.hashCode(this.period);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        // Both ints fall back to their current values when a tag is absent, so a reused instance
        // keeps its earlier sign or period.
        this.sign = jceInputStream.read(this.sign, 1, false);
        this.period = jceInputStream.read(this.period, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        // Both ints are written without a check, so tags 1 and 2 are present in every encoding.
        jceOutputStream.write(this.sign, 1);
        jceOutputStream.write(this.period, 2);
    }

    static UserId cache_userId;
}
