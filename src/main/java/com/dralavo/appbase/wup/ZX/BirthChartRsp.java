/*
 * Response to the birth chart call: a message at tag 0, a PlanetChart at tag 1 and a HouseChart at
 * tag 2. readFrom decodes the two nested structs against static template instances created on
 * first use. writeTo writes only the fields that are non-null. equals, hashCode and display cover
 * all three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 排盘响应
 */
public class BirthChartRsp extends JceStruct implements Cloneable {
    /**
     * The two templates are shared by every BirthChartRsp. They are passed to the stream so that
     * it knows which struct type to decode for tags 1 and 2.
     */
    static PlanetChart planetChartTemplate;
    static HouseChart houseChartTemplate;
    
    // 排盘提示信息
	public String message = "";
    
    // 排盘结果
	public PlanetChart planetChart = null;
    
    // 排盘结果
	public HouseChart houseChart = null;

    /**
     * If super.clone throws, the exception is swallowed and null is returned.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (final CloneNotSupportedException e) {
        }
        return o;
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        
        _ds.display(this.message, "sMsg");
		_ds.display(this.planetChart, "tPChart");
		_ds.display(this.houseChart, "tHChart");
		
    }

    /**
     * Exact class comparison, then JceUtil comparison of the message and both charts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || BirthChartRsp.class != o.getClass()) {
            return false;
        }
        BirthChartRsp that = (BirthChartRsp) o;
        return
		        JceUtil.equals(this.message, that.message) &&
		        JceUtil.equals(this.planetChart, that.planetChart) &&
		        JceUtil.equals(this.houseChart, that.houseChart);
    }

    /**
     * Hashes the same three fields that equals compares, in the same order.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.message),
		        JceUtil.hashCode(this.planetChart),
		        JceUtil.hashCode(this.houseChart)
		});
    }

    /**
     * Each template is created only the first time it is needed and reused on later decodes. Tags
     * are read in ascending order: message, then the planet chart, then the house chart.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        this.message = _is_.readString(0, false);
        if (this.planetChartTemplate == null) {
            this.planetChartTemplate = new PlanetChart();
        }
        this.planetChart = (PlanetChart) _is_.read(this.planetChartTemplate, 1, false);
		if (this.houseChartTemplate == null) {
            this.houseChartTemplate = new HouseChart();
        }
        this.houseChart = (HouseChart) _is_.read(this.houseChartTemplate, 2, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // Each null field is skipped, so a response without a house chart simply has no tag 2.
        if (null != this.message) {
		    obj.write(this.message, 0);
		}
		if (null != this.planetChart) {
		    obj.write(this.planetChart, 1);
		}
		if (null != this.houseChart) {
		    obj.write(this.houseChart, 2);
		}
    }

}
