/*
 * Holds a reply made of a message string and a list of ProfessionalDressList items, and converts
 * it to and from the tagged JCE binary form. writeTo emits msg under tag 0 and the list under tag
 * 1, and readFrom reads the same tags back, each as optional. writeTo skips any null field, so the
 * tag numbers in both methods must stay in step. The static cache_profList is shared by every
 * instance and is used only while decoding.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 专业装列表
 */
public class ProfessionalDressListRsp extends JceStruct implements Cloneable {

    public String msg;

    /**
     * Stays null until readFrom fills it or a caller assigns it, and a null list makes writeTo
     * leave out tag 1.
     */
    public java.util.ArrayList<ProfessionalDressList> profList = null;

    public ProfessionalDressListRsp() {
        msg = "";
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            // Object.clone copies fields shallowly, so the clone shares the same profList object.
            // The catch never fires because the class implements Cloneable.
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
        jceDisplayer.display(this.profList, "vProfList");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || ProfessionalDressListRsp.class != o.getClass()) {
            return false;
        }
        ProfessionalDressListRsp t = (ProfessionalDressListRsp) o;
        return (JceUtil.equals(this.msg, t.msg)) && (JceUtil.equals(this.profList, t.profList));
    }

    public int hashCode()
    {
        int[] ai = new int[2];
        ai[0] = JceUtil.hashCode(this.msg);
        ai[1] = JceUtil.hashCode(this.profList);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        this.msg = jceInputStream.readString(0, false);

        // The cached list holds exactly one empty element so the reader can tell what element type
        // to build for each entry. It is created on the first readFrom and reused by every later
        // call.
        if (cache_profList == null)
        {
            cache_profList = new ArrayList<ProfessionalDressList>();
            ProfessionalDressList t = new ProfessionalDressList();
            cache_profList.add(t);
        }
        this.profList = (ArrayList) jceInputStream.read(cache_profList, 1, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        if (null != this.msg) {
            jceOutputStream.write(this.msg, 0);
        }
        if (null != this.profList) {
            jceOutputStream.write(this.profList, 1);
        }
    }

    static ArrayList<ProfessionalDressList> cache_profList;

}
