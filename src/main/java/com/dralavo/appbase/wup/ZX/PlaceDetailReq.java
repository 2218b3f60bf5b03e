/*
 * Request that names a user and a place identifier, sent as JCE tags 0 and 1. Both fields are
 * references, so writeTo leaves out any tag whose field is null, and a peer then sees that field
 * as absent. readFrom decodes tag 0 through a static UserId template that is built on the first
 * read and then shared by all instances.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlaceDetailReq extends JceStruct  implements Cloneable{

    public UserId userId = null;
    public String placeId = "";

    @Override
    public Object clone() {
        // The copy is shallow, so the clone and the original share one UserId object, and a change
        // to a field inside it shows in both.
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
        _ds.display(placeId,"sPlaceId");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PlaceDetailReq.class != o.getClass()) return false;

        PlaceDetailReq oo = (PlaceDetailReq) o;

        return JceUtil.equals(this.userId, oo.userId)
                && JceUtil.equals(this.placeId, oo.placeId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.userId)
                , JceUtil.hashCode(this.placeId)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (null == this.cache_userId) {
            this.cache_userId = new UserId();
        }
        this.userId = (UserId) _is.read(this.cache_userId, 0, false);
        // No format check is made on placeId here, so any string the peer sends at tag 1 is stored
        // as it is, including an empty one.
        this.placeId = _is.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.userId) {
            _os.write(this.userId, 0);
        }
        if (null != this.placeId) {
            _os.write(this.placeId, 1);
        }
    }

    // 反序列化时用作类型模板
    static UserId cache_userId;
}
