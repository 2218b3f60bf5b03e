/*
 * Carries a UserId, an int id and an image URL string, and encodes them as JCE tags 0, 1 and 2.
 * readFrom reads those tags back in the same order, each as optional. writeTo skips a null userId
 * or imgUrl but always emits the int. equals and hashCode cover the same three fields, so requests
 * that are equal also hash alike.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 生成专业装请求
 */
public class ProfessionalDressReq extends JceStruct implements Cloneable {


    /**
     * 用户ID
     */
    public UserId userId = null;
    /**
     * 专业装id
     */
    public int dressId;
    /**
     * 用户照片url
     */
    public String imgUrl;

    public ProfessionalDressReq() {
        dressId = 0;
        imgUrl = "";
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
        jceDisplayer.display(this.dressId, "iDressId");
        jceDisplayer.display(this.imgUrl, "sImgUrl");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ProfessionalDressReq.class != o.getClass()) {
            return false;
        }
        ProfessionalDressReq t = (ProfessionalDressReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.dressId, t.dressId)) && (JceUtil.equals(this.imgUrl, t.imgUrl));
    }

    public int hashCode()
    {
        // Arrays.hashCode folds the field hashes a, b and c as 31*(31*(31+a)+b)+c. For example,
        // field hashes 0, 5 and 0 give 31*(31*31+5)+0 = 29946.
        int[] ai = new int[3];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.dressId);
        ai[2] = JceUtil.hashCode(this.imgUrl);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        // cache_userId only tells the reader which struct type to decode under tag 0. The decoded
        // value is what gets assigned to userId.
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        // The current dressId is passed as the fallback, so if tag 1 is absent the field keeps its
        // value, which is 0 right after construction.
        this.dressId = jceInputStream.read(this.dressId, 1, false);
        this.imgUrl = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        // A primitive has no null state, so tag 1 is always present in the output, even when
        // dressId is 0.
        jceOutputStream.write(this.dressId, 1);
        if (null != this.imgUrl) {
            jceOutputStream.write(this.imgUrl, 2);
        }
    }

    static UserId cache_userId;
}
