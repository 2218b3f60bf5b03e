/*
 * Holds a single int, timeZone, as JCE tag 0, and PlaceDetailRsp decodes it through that class's
 * template instance. readFrom passes the current timeZone to the stream as the default, so a
 * message that lacks tag 0 leaves the value the object already had.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlaceDetail extends JceStruct  implements Cloneable{

    // 时区
    public int timeZone = 0;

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
        _ds.display(timeZone,"iTimeZone");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PlaceDetail.class != o.getClass()) return false;

        PlaceDetail oo = (PlaceDetail) o;

        return JceUtil.equals(this.timeZone, oo.timeZone);
    }

    @Override
    public int hashCode() {
        // Even with one field, the hash goes through a one-element array, which gives 31 plus the
        // field hash.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.timeZone)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.timeZone = _is.read(this.timeZone, 0, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.timeZone, 0);
    }
}
