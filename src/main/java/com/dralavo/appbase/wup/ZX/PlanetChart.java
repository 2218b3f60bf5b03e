/*
 * Carries a chart image address and a list of PlanetPos entries as JCE tags 0 and 1. writeTo omits
 * either tag when its field is null. readFrom reads the string directly and reads the list through
 * a static one-element template list whose PlanetPos sample fixes the element type. Each decoded
 * PlanetPos then reads its own six tags.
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
 * 行星星盘
 */
public class PlanetChart extends JceStruct implements Cloneable{

    /**
     * 星盘图
     */
    public String chartUrl = "";
    /**
     * 行星位置列表
     */
    public ArrayList<PlanetPos> planets = null;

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
        _ds.display(chartUrl,"sChartUrl");
        _ds.display(planets,"vPlanets");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (null == o || PlanetChart.class != o.getClass()) return false;

        PlanetChart oo = (PlanetChart) o;

        return JceUtil.equals(this.chartUrl, oo.chartUrl)
                && JceUtil.equals(this.planets, oo.planets);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.chartUrl)
                , JceUtil.hashCode(this.planets)});
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.chartUrl = _is.readString(0, false);

        // Without the sample element, the template list would be empty and the stream could not
        // tell which element type tag 1 holds. The list is made once and then shared by every
        // instance.
        if (null == this.cache_planets) {
            this.cache_planets = new ArrayList<PlanetPos>();
            PlanetPos var_plan = new PlanetPos();
            this.cache_planets.add(var_plan);
        }
        this.planets = (ArrayList<PlanetPos>) _is.read(this.cache_planets, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.chartUrl) {
            _os.write(this.chartUrl, 0);
        }
        if (null != this.planets) {
            _os.write(this.planets, 1);
        }
    }

    // 反序列化时用作类型模板
    static ArrayList<PlanetPos> cache_planets;
}
