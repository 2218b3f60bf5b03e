/*
 * Carries a message string plus two lists, one of MainListTop and one of MainListMid, and converts
 * them to and from JCE tags 0, 1 and 2. readFrom decodes in tag order and lazily builds two static
 * template lists, one per element type, which all instances share. equals, hashCode and display
 * cover the same three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListRsq extends JceStruct implements java.lang.Cloneable {
    public java.lang.String msg;
    public java.util.ArrayList<MainListTop> topList;
    public java.util.ArrayList<MainListMid> midList;
    /**
     * Each template holds one default element and exists only to give the reader the element type
     * for its list.
     */
    static java.util.ArrayList<MainListTop> topTemplate;
    static java.util.ArrayList<MainListMid> midTemplate;

    public MainListRsq() {
        this.msg = "";
        // Both lists start null, so a default response encodes only its message.
        this.topList = null;
        this.midList = null;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        java.lang.String msg = this.msg;
        if (msg != null) {
            jceOutputStream.write(msg, 0);
        }
        java.util.ArrayList<MainListTop> topList = this.topList;
        // A null list is left out entirely, which is different from writing an empty list under
        // the same tag.
        if (topList != null) {
            jceOutputStream.write(topList, 1);
        }
        java.util.ArrayList<MainListMid> midList = this.midList;
        if (midList != null) {
            jceOutputStream.write(midList, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.msg = jceInputStream.readString(0, false);
        if (topTemplate == null) {
            topTemplate = new java.util.ArrayList<>();
            topTemplate.add(new MainListTop());
        }
        this.topList = (java.util.ArrayList) jceInputStream.read(topTemplate, 1, false);
        // The mid template is set up separately from the top one, so each is created at most once,
        // when it is first needed.
        if (midTemplate == null) {
            midTemplate = new java.util.ArrayList<>();
            midTemplate.add(new MainListMid());
        }
        this.midList = (java.util.ArrayList) jceInputStream.read(midTemplate, 2, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        com.duowan.taf.jce.JceDisplayer jceDisplayer = new com.duowan.taf.jce.JceDisplayer(sb, level);
        // Output labels are sMsg, vTopList and vMidList, not the Java field names.
        jceDisplayer.display(this.msg, "sMsg");
        jceDisplayer.display(this.topList, "vTopList");
        jceDisplayer.display(this.midList, "vMidList");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListRsq.class != obj.getClass()) {
            return false;
        }
        MainListRsq mainListRsq = (MainListRsq) obj;
        return com.duowan.taf.jce.JceUtil.equals(this.msg, mainListRsq.msg) && com.duowan.taf.jce.JceUtil.equals(this.topList, mainListRsq.topList) && com.duowan.taf.jce.JceUtil.equals(this.midList, mainListRsq.midList);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.msg), com.duowan.taf.jce.JceUtil.hashCode(this.topList), com.duowan.taf.jce.JceUtil.hashCode(this.midList)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return (MainListRsq) super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
