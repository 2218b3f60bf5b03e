/*
 * Describes one chart entry: five int fields (planet, sign, house, deg, min) and a text detail,
 * carried as JCE tags 0 to 5 in that order. writeTo always writes the five ints and writes detail
 * only when it is not null. readFrom reads each tag as optional and passes the current field value
 * as the default. No range is checked on any int, so values such as a negative min or a deg above
 * 360 pass through unchanged.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class PlanetPos  extends JceStruct implements Cloneable{

    // 行星
    public int planet = 0;
    // 星座
    public int sign = 0;
    // 宫
    public int house = 0;
    // 度
    public int deg = 0;
    // 分
    public int min = 0;
    // 描述
    public String detail = "";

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
        _ds.display(planet,"iPlanet");
        _ds.display(sign,"iSign");
        _ds.display(house,"iHouse");
        _ds.display(deg,"iDeg");
        _ds.display(min,"iMin");
        _ds.display(detail,"sDetail");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PlanetPos.class != o.getClass()) return false;

        PlanetPos oo = (PlanetPos) o;

        return JceUtil.equals(this.planet, oo.planet)
                && JceUtil.equals(this.sign, oo.sign)
                && JceUtil.equals(this.house, oo.house)
                && JceUtil.equals(this.deg, oo.deg)
                && JceUtil.equals(this.min, oo.min)
                && JceUtil.equals(this.detail, oo.detail);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode starts at 1 and, for each entry x, computes 31*h + x. With six entries,
        // the planet hash is therefore weighted by 31 to the fifth power. Reordering the entries
        // changes every hash value, but it does not change equality.
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.planet)
                , JceUtil.hashCode(this.sign)
                , JceUtil.hashCode(this.house)
                , JceUtil.hashCode(this.deg)
                , JceUtil.hashCode(this.min)
                , JceUtil.hashCode(this.detail)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.planet = _is.read(this.planet, 0, false);
        this.sign = _is.read(this.sign, 1, false);
        this.house = _is.read(this.house, 2, false);
        this.deg = _is.read(this.deg, 3, false);
        this.min = _is.read(this.min, 4, false);
        this.detail = _is.readString(5, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.planet, 0);
        _os.write(this.sign, 1);
        _os.write(this.house, 2);
        _os.write(this.deg, 3);
        _os.write(this.min, 4);
        if (null != this.detail) {
            _os.write(this.detail, 5);
        }
    }
}
