/*
 * Carries a UserId and a birthday string and maps them to JCE tags 0 and 1. readFrom decodes the
 * nested UserId using a static template created on the first call and shared by all instances,
 * then reads the birthday, and both tags are optional. writeTo skips either field when it is null.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 用户信息
 */
public class SetUserInfoReq extends JceStruct implements Cloneable {

    public UserId userId = null;
    /**
     * 出生年月日
     */
    public String birthday;

    public SetUserInfoReq() {
        // Only birthday gets a default. userId stays null, so an instance sent without it has no
        // tag 0.
        birthday = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            // Object.clone is shallow here, so the clone refers to the same userId object as the
            // original.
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
        jceDisplayer.display(this.birthday, "sBirthday");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || SetUserInfoReq.class != o.getClass()) {
            return false;
        }
        SetUserInfoReq t = (SetUserInfoReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.birthday, t.birthday));
    }

    public int hashCode()
    {
        // For field hashes h0 and h1 the result is 31*(31+h0)+h1. For example, 4 and 1 give
        // 31*35+1 = 1086.
        int[] ai = new int[2];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.birthday);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        this.birthday = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        if (null != this.birthday) {
            jceOutputStream.write(this.birthday, 1);
        }
    }

    static UserId cache_userId;
}
