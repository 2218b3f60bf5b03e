/*
 * Packs a UserId with two strings, an event type and its content, into JCE tags 0, 1 and 2, and
 * reads them back in the same order. All three fields are objects, so writeTo checks each for null
 * and emits only the ones that are set. readFrom decodes the nested UserId through a static
 * template built on the first call and reused for later reads. equals and hashCode cover the same
 * three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 事件上报
 */
public class ReportEventReq extends JceStruct implements Cloneable {


    /**
     * 用户id
     */
    public UserId userId = null;
    /**
     * 事件类型
     */
    public String type;
    /**
     * 事件具体内容
     */
    public String content;

    /**
     * userId is left null here, so a request sent without setting it carries only tags 1 and 2.
     */
    public ReportEventReq() {
        type = "";
        content = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            // The copy is shallow, so the clone and the original share one userId object.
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
        jceDisplayer.display(this.type, "sType");
        jceDisplayer.display(this.content, "sContent");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ReportEventReq.class != o.getClass()) {
            return false;
        }
        ReportEventReq t = (ReportEventReq) o;
        return (JceUtil.equals(this.userId, t.userId)) && (JceUtil.equals(this.type, t.type)) && (JceUtil.equals(this.content, t.content));
    }

    public int hashCode()
    {
        int[] ai = new int[3];
        ai[0] = JceUtil.hashCode(this.userId);
        ai[1] = JceUtil.hashCode(this.type);
        ai[2] = JceUtil.hashCode(this.content);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {

        // The shared UserId is created once and only tells the reader which struct type to build
        // for tag 0.
        if (cache_userId == null)
        {
            cache_userId = new UserId();
        }
        this.userId = ((UserId) jceInputStream.read(cache_userId, 0, false));
        // type and content are both optional, and whatever readString yields for each tag replaces
        // the constructor's empty strings.
        this.type = jceInputStream.readString(1, false);
        this.content = jceInputStream.readString(2, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.userId) {
            jceOutputStream.write(this.userId, 0);
        }
        if (null != this.type) {
            jceOutputStream.write(this.type, 1);
        }
        if (null != this.content) {
            jceOutputStream.write(this.content, 2);
        }
    }

    static UserId cache_userId;

}
