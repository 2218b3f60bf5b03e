/*
 * Holds one zodiac sign record (a numeric id, name, icon, and a begin and end month and day) and
 * moves it to and from the JCE tagged binary format. readFrom and writeTo use tags 0 to 6 in field
 * order, so a value written by one is read back into the same field by the other. display, equals
 * and hashCode all cover the same seven fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 星座信息
 */
public class Sign extends JceStruct implements Cloneable {
    /**
     * Sent under tag 0. Ints are written unconditionally, so 0 goes on the wire even when the id
     * was never set.
     */
    public int id = 0;
    //星座名称
    public String name = "";
    //星座icon
    public String icon = "";
    //开始月份
    public int beginMonth = 0;
    //开始日
    public int beginDay = 0;
    //结束月份
    public int endMonth = 0;
    //结束日
    public int endDay = 0;

    /**
     * If super.clone throws CloneNotSupportedException, the exception is caught and dropped, and
     * null is returned instead of a copy.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Labels differ from the Java field names (id is shown as iId, name as sName), so search dumps
     * by label, not by field.
     */
    public void display(StringBuilder sb, int l) {
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.display(this.id, "iId");
        _os.display(this.name, "sName");
        _os.display(this.icon, "sIcon");
        _os.display(this.beginMonth, "iBeginMonth");
        _os.display(this.beginDay, "iBeginDay");
        _os.display(this.endMonth, "iEndMonth");
        _os.display(this.endDay, "iEndDay");
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (null == o)
            return false;
        // Classes are compared exactly, so an instance of a subclass is never equal to a Sign.
        if (Sign.class != o.getClass())
            return false;
        Sign that = (Sign) o;

        return JceUtil.equals(this.id, that.id) && JceUtil.equals(this.name, that.name) && JceUtil.equals(this.icon, that.icon) && JceUtil.equals(this.beginMonth, that.beginMonth) && JceUtil.equals(this.beginDay, that.beginDay) && JceUtil.equals(this.endMonth, that.endMonth) && JceUtil.equals(this.endDay, that.endDay);
    }

    public int hashCode() {
        int[] hashCodes = new int[7];
        hashCodes[0] = JceUtil.hashCode(this.id);
        hashCodes[1] = JceUtil.hashCode(this.name);
        hashCodes[2] = JceUtil.hashCode(this.icon);
        hashCodes[3] = JceUtil.hashCode(this.beginMonth);
        hashCodes[4] = JceUtil.hashCode(this.beginDay);
        hashCodes[5] = JceUtil.hashCode(this.endMonth);
        hashCodes[6] = JceUtil.hashCode(this.endDay);
        // Arrays.hashCode folds the seven values as result = 31 * result + v, starting from 1, so
        // the order of the fields changes the result.
        return Arrays.hashCode(hashCodes);
    }

    public void readFrom(JceInputStream _is) {
        // Each int read passes the field's current value as the default, with required set to
        // false. A record that lacks the tag therefore keeps the initializer's value of 0.
        this.id = _is.read(this.id, 0, false);
        this.name = _is.readString(1, false);
        this.icon = _is.readString(2, false);
        this.beginMonth = _is.read(this.beginMonth, 3, false);
        this.beginDay = _is.read(this.beginDay, 4, false);
        this.endMonth = _is.read(this.endMonth, 5, false);
        this.endDay = _is.read(this.endDay, 6, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.id, 0);
        // Null strings are skipped rather than written, so the reader finds tag 1 or 2 absent.
        if (null != this.name) {
            _os.write(this.name, 1);
        }
        if (null != this.icon) {
            _os.write(this.icon, 2);
        }
        _os.write(this.beginMonth, 3);
        _os.write(this.beginDay, 4);
        _os.write(this.endMonth, 5);
        _os.write(this.endDay, 6);
    }
}
