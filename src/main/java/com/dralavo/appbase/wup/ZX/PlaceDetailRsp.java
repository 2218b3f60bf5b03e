/*
 * Response that wraps a single PlaceDetail at JCE tag 0. When place is null, writeTo writes
 * nothing at all, leaving the struct body empty. readFrom decodes tag 0 through a static
 * PlaceDetail template created on the first read. Equality and hashing depend only on the wrapped
 * place.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlaceDetailRsp  extends JceStruct  implements Cloneable{

    public PlaceDetail place = null;

    @Override
    public Object clone() {
        // A clone shares the same PlaceDetail object with the original.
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
        _ds.display(place,"tPlace");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PlaceDetailRsp.class != o.getClass()) return false;

        PlaceDetailRsp oo = (PlaceDetailRsp) o;

        return JceUtil.equals(this.place, oo.place);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.place)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        if (null == this.cache_place) {
            this.cache_place = new PlaceDetail();
        }
        this.place = (PlaceDetail) _is.read(this.cache_place, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.place) {
            _os.write(this.place, 0);
        }
    }

    // 反序列化时用作类型模板
    static PlaceDetail cache_place;
}
