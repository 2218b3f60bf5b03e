/*
 * Carries a UserId, an int platform code and a device token string, and serializes them as JCE
 * tags 0, 1 and 2. readFrom rebuilds userId through a lazily created static UserId template shared
 * by all instances, then reads platform and deviceToken, and every tag is optional. writeTo omits
 * userId and deviceToken when they are null but always emits platform. display, equals, hashCode
 * and both stream methods each list the fields separately, so a new field has to be added to every
 * one of them.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 设备与用户账号绑定信息，推送用
 */
public class PushBindReq extends JceStruct implements Cloneable {

    /**
     * Stays null until it is assigned or read, and a null value makes writeTo omit tag 0.
     */
    public UserId userId = null;

    /**
     * 平台
     */
    public int platform;
    /**
     * 各平台设备注册ID
     */
    public String deviceToken;

    public PushBindReq() {
        platform = 0;
        deviceToken = "";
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
        jceDisplayer.display(this.platform, "iPlatform");
        jceDisplayer.display(this.deviceToken, "sDeviceToken");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        // The exact class comparison keeps a subclass instance from comparing equal to a
        // PushBindReq, which keeps equals symmetric.
        if (null == o || PushBindReq.class != o.getClass()) {
            return false;
        }
        PushBindReq t = (PushBindReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.platform, t.platform)) && (JceUtil.equals(this.deviceToken, t.deviceToken));
    }

    public int hashCode()
    {
        int[] ai = new int[3];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.platform);
        ai[2] = JceUtil.hashCode(this.deviceToken);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {

        // The static UserId is built on the first decode and reused afterwards. It only tells the
        // reader which struct type sits under tag 0.
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        // The current platform is passed as the fallback, so an absent tag 1 leaves the field
        // unchanged, which is 0 on a fresh instance.
        this.platform = jceInputStream.read(this.platform, 1, false);
        this.deviceToken = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        // platform is written every time because an int cannot be null, so tag 1 appears even when
        // its value is 0.
        jceOutputStream.write(this.platform, 1);
        if (null != this.deviceToken) {
            jceOutputStream.write(this.deviceToken, 2);
        }
    }

    static UserId cache_userId;
}
