/*
 * Request that carries a user and a starting object number, as JCE tags 0 and 1. writeTo leaves
 * out tag 0 when userId is null, but always writes obj because it is a primitive, so an unset obj
 * goes out as 0. readFrom decodes tag 0 through a static UserId template, and that template tells
 * the stream which struct type to build.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 获取问题列表请求
 */
public class PalmQuesListReq extends JceStruct implements Cloneable{

    public UserId userId = null;
    //起始obj
    public int obj = 0;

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
        _ds.display(obj,"iObj");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PalmQuesListReq.class != o.getClass()) return false;

        PalmQuesListReq oo = (PalmQuesListReq) o;

        return JceUtil.equals(this.userId, oo.userId)
                && JceUtil.equals(this.obj, oo.obj);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.userId)
                , JceUtil.hashCode(this.obj)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The template is created on the first read and then shared by every instance. It only
        // supplies the type, and the cast on the next line assumes that tag 0 decodes to a UserId.
        if (null == this.cache_userId) {
            this.cache_userId = new UserId();
        }
        this.userId = (UserId) _is.read(this.cache_userId, 0, false);
        this.obj = _is.read(this.obj, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
        _os.write(this.obj, 1);
    }

    // 反序列化时用作类型模板
    static UserId cache_userId;
}
