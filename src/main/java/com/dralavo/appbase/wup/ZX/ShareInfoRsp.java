/*
 * Wraps a single image URL string as JCE tag 0, reading it back as optional and writing it only
 * when it is non-null. equals and hashCode both rest on that one field.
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
public class ShareInfoRsp extends JceStruct implements Cloneable {


    public String imgUrl;


    public ShareInfoRsp() {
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
        jceDisplayer.display(this.imgUrl, "sImgUrl");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ShareInfoRsp.class != o.getClass()) {
            return false;
        }
        ShareInfoRsp t = (ShareInfoRsp) o;
        return (JceUtil.equals(this.imgUrl, t.imgUrl));
    }

    public int hashCode()
    {
        // With one element, Arrays.hashCode gives 31 + h, so a field hash of 10 yields 41.
        int[] ai = new int[1];
        ai[0] = JceUtil.hashCode(this.imgUrl);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        this.imgUrl = jceInputStream.readString(0, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        // With no other field, a null imgUrl produces an encoding with no tags at all.
        if (null != this.imgUrl) {
            jceOutputStream.write(this.imgUrl, 0);
        }
    }
}
