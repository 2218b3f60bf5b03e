/*
 * Request that names a user and an int sex value, sent as JCE tags 0 and 1. writeTo skips tag 0
 * when userId is null but always writes sex, so an unset sex goes out as 0. readFrom decodes the
 * user through this class's own static UserId template, which is created on the first read and
 * reused afterwards.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class ProfessionalDressListReq extends JceStruct implements Cloneable {

    public UserId userId = null;
    //用户性别
    public int sex = 0;

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(userId,"tId");
        _ds.display(sex,"iSex");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || ProfessionalDressListReq.class != o.getClass()) return false;

        ProfessionalDressListReq oo = (ProfessionalDressListReq) o;

        return JceUtil.equals(this.userId, oo.userId)
                && JceUtil.equals(this.sex, oo.sex);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.userId)
                , JceUtil.hashCode(this.sex)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (null == this.cache_userId) {
            this.cache_userId = new UserId();
        }
        this.userId = (UserId) _is.read(this.cache_userId, 0, false);
        // Passing this.sex as the default means a message without tag 1 keeps whatever sex value
        // the object held before the read, which is 0 for a fresh instance.
        this.sex = _is.read(this.sex, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
        _os.write(this.sex, 1);
    }

    // 反序列化时用作类型模板
    static UserId cache_userId;
}
