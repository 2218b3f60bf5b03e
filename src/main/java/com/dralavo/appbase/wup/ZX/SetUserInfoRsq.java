/*
 * Carries a reply message and a nested UserInfo struct, stored under JCE tags 0 and 1. readFrom
 * reads the message first, then decodes tag 1 using a static UserInfo template created once and
 * shared by all instances. writeTo writes each field only when it is not null, and equals and
 * hashCode compare both fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SetUserInfoRsq extends JceStruct implements Cloneable {


    public String msg;
    /**
     * Stays null until readFrom finds tag 1 or a caller assigns it, and while it is null writeTo
     * leaves tag 1 out.
     */
    public UserInfo userInfo = null;

    public SetUserInfoRsq() {
        msg = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            // The clone is shallow, so both copies point at the same UserInfo object, and changing
            // one changes what the other holds.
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
        jceDisplayer.display(this.msg, "sMsg");
        jceDisplayer.display(this.userInfo, "tUserInfo");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || SetUserInfoRsq.class != o.getClass()) {
            return false;
        }
        SetUserInfoRsq t = (SetUserInfoRsq) o;
        return (JceUtil.equals(this.msg, t.msg)) && (JceUtil.equals(this.userInfo, t.userInfo));
    }

    public int hashCode()
    {
        int[] ai = new int[2];
        ai[0] = JceUtil.hashCode(this.msg);
        ai[1] = JceUtil.hashCode(this.userInfo);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        this.msg = jceInputStream.readString(0, false);

        // The cached UserInfo is created on the first decode and only tells the reader which
        // struct type tag 1 holds. The decoded result is what gets stored in userInfo.
        if (cache_userInfo == null)
        {
            cache_userInfo = new UserInfo();
        }
        this.userInfo = ((UserInfo) jceInputStream.read(cache_userInfo, 1, false));
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.msg) {
            jceOutputStream.write(this.msg, 0);
        }
        if (null != this.userInfo) {
            jceOutputStream.write(this.userInfo, 1);
        }
    }

    static UserInfo cache_userInfo;
}
