/*
 * Wraps a single UserId struct as a JCE request body under tag 0. Reading needs a static UserId
 * template, which is created on first use and shared by all instances.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

public class MainListReq extends JceStruct implements java.lang.Cloneable {
    public UserId userId;
    static UserId userIdTemplate;

    public MainListReq() {
        // With userId null, writeTo emits nothing and the encoded request is empty.
        this.userId = null;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        UserId userId = this.userId;
        if (userId != null) {
            jceOutputStream.write(userId, 0);
        }
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // Creates the shared template only once, and every later readFrom reuses the same object
        // as the decode pattern.
        if (userIdTemplate == null) {
            userIdTemplate = new UserId();
        }
        this.userId = (UserId) jceInputStream.read((JceStruct) userIdTemplate, 0, false);
    }

    @Override
    public void display(java.lang.StringBuilder sb, int level) {
        new com.duowan.taf.jce.JceDisplayer(sb, level).display((JceStruct) this.userId, "tId");
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || MainListReq.class != obj.getClass()) {
            return false;
        }
        // Equality and the hash rest only on userId, so two requests for equal users behave as the
        // same key in hash-based collections.
        return com.duowan.taf.jce.JceUtil.equals(this.userId, ((MainListReq) obj).userId);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new int[]{com.duowan.taf.jce.JceUtil.hashCode(this.userId)});
    }

    @Override
    public java.lang.Object clone() {
        try {
            return super.clone();
        } catch (java.lang.CloneNotSupportedException unused) {
            return null;
        }
    }
}
