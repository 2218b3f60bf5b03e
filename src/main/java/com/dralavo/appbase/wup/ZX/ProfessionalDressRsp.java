/*
 * Holds a two-string reply, a message and an image URL, and maps it to JCE tags 0 and 1 in writeTo
 * and back in readFrom. Both fields start as empty strings. writeTo skips either one once it has
 * been set to null, and readFrom treats both as optional.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 生成专业装响应
 */
public class ProfessionalDressRsp extends JceStruct implements Cloneable {


    /**
     * 结果描述
     */
    public String msg;
    /**
     * 生成的专业装url
     */
    public String imgUrl;

    public ProfessionalDressRsp() {
        msg = "";
        imgUrl = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            // Object.clone copies both String references, and since Strings are immutable the copy
            // behaves independently of the source.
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
        jceDisplayer.display(this.imgUrl, "sImgUrl");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ProfessionalDressRsp.class != o.getClass()) {
            return false;
        }
        ProfessionalDressRsp t = (ProfessionalDressRsp) o;
        return (JceUtil.equals(this.msg, t.msg)) && (JceUtil.equals(this.imgUrl, t.imgUrl));
    }

    public int hashCode()
    {
        // For field hashes h0 and h1 the result is 31*(31+h0)+h1. With h0=2 and h1=3 that is
        // 31*33+3 = 1026.
        int[] ai = new int[2];
        ai[0] = JceUtil.hashCode(this.msg);
        ai[1] = JceUtil.hashCode(this.imgUrl);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        // Reading goes in tag order 0 then 1, matching writeTo. If the two tags were swapped on
        // one side, the message would land in imgUrl.
        this.msg = jceInputStream.readString(0, false);
        this.imgUrl = jceInputStream.readString(1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.msg) {
            jceOutputStream.write(this.msg, 0);
        }
        if (null != this.imgUrl) {
            jceOutputStream.write(this.imgUrl, 1);
        }
    }
}
