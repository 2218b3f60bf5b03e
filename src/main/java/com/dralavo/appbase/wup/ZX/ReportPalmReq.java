/*
 * Holds a UserId, an image URL and a long reference id, and encodes them as JCE tags 0, 1 and 2.
 * readFrom fills userId using the lazily made static UserId template, then reads imgUrl, then
 * refId with its current value as the fallback. writeTo skips a null userId or imgUrl but always
 * writes refId, since a long has no null state. The display, equals, hashCode and stream methods
 * all list the same three fields, so they must change together.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 上报掌纹
 */
public class ReportPalmReq extends JceStruct implements Cloneable {


    /**
     * 用户ID
     */
    public UserId userId = null;
    /**
     * 掌纹照片url
     */
    public String imgUrl;
    /**
     * 关联ID
     */
    public long refId;

    public ReportPalmReq() {
        imgUrl = "";
        refId = 0L;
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
        jceDisplayer.display(this.imgUrl, "sImgUrl");
        jceDisplayer.display(this.refId, "lRefId");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ReportPalmReq.class != o.getClass()) {
            return false;
        }
        ReportPalmReq t = (ReportPalmReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.imgUrl, t.imgUrl)) && (JceUtil.equals(this.refId, t.refId));
    }

    public int hashCode()
    {
        // With field hashes 0, 0 and 7 the fold gives 31*(31*31)+7 = 29798, so a change in refId
        // alone is enough to change the result.
        int[] ai = new int[3];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.imgUrl);
        ai[2] = JceUtil.hashCode(this.refId);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        // The static UserId is shared by all instances and is built on the first decode. It only
        // tells the reader which type to decode under tag 0.
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        this.imgUrl = jceInputStream.readString(1, false);
        // The long overload of read is picked by the argument's type, and the current refId is the
        // fallback when tag 2 is absent, which is 0 on a fresh instance.
        this.refId = jceInputStream.read(this.refId, 2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        if (null != this.imgUrl) {
            jceOutputStream.write(this.imgUrl, 1);
        }
        // refId is emitted unconditionally, so tag 2 is present even for a value of 0.
        jceOutputStream.write(this.refId, 2);
    }

    static UserId cache_userId;
}
