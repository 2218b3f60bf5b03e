/*
 * Request body for the chart calculation call, with the same seven fields on the same JCE tags 0
 * to 6 as BirthChartReq: user id, name, gender, birth, zone, longitude and latitude. writeTo and
 * readFrom must keep each field on the same tag and type. equals, hashCode and display cover all
 * seven fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 计算盘请求
 */
public class CalcChartReq extends JceStruct implements Cloneable {
    /**
     * A template instance shared by all CalcChartReq objects. It is created on the first readFrom
     * and passed to the stream to decode the nested UserId at tag 0.
     */
    static UserId defaultUserId;
    
    // 用户Id. (type: UserId)
	public UserId userId = null;
    
    // 用户姓名
	public String name = "";
    
    // 性别
	public int gender = 0;
    
    // 出生日期时间
	public int birth = 0;
    
    // 时区
	public int zone = 0;
    
    // 经度
	public double longitude = 0;
    
    // 纬度
	public double latitude = 0;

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

    /**
     * Field labels come from the strings given here. For example, latitude is shown as dLatitude.
     */
    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer _ds = new JceDisplayer(sb, level);
        
        _ds.display(this.userId, "tId");
		_ds.display(this.name, "sName");
		_ds.display(this.gender, "iGender");
		_ds.display(this.birth, "iBirth");
		_ds.display(this.zone, "iZone");
		_ds.display(this.longitude, "dLongitude");
		_ds.display(this.latitude, "dLatitude");
		
    }

    /**
     * Exact class comparison, so a subclass instance never compares equal. An equal BirthChartReq
     * is also never equal, because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || CalcChartReq.class != o.getClass()) {
            return false;
        }
        CalcChartReq that = (CalcChartReq) o;
        return
		        JceUtil.equals(this.userId, that.userId) &&
		        JceUtil.equals(this.name, that.name) &&
		        JceUtil.equals(this.gender, that.gender) &&
		        JceUtil.equals(this.birth, that.birth) &&
		        JceUtil.equals(this.zone, that.zone) &&
		        JceUtil.equals(this.longitude, that.longitude) &&
		        JceUtil.equals(this.latitude, that.latitude);
    }

    /**
     * Combines the seven per-field hashes in the same order as equals, so equal requests hash
     * alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[]{
		        JceUtil.hashCode(this.userId),
		        JceUtil.hashCode(this.name),
		        JceUtil.hashCode(this.gender),
		        JceUtil.hashCode(this.birth),
		        JceUtil.hashCode(this.zone),
		        JceUtil.hashCode(this.longitude),
		        JceUtil.hashCode(this.latitude)
		});
    }

    /**
     * Every tag is optional. The numeric fields pass their current values as the fallback for an
     * absent tag, while name comes from readString.
     */
    @Override
    public void readFrom(JceInputStream _is_) {
        if (this.defaultUserId == null) {
            this.defaultUserId = new UserId();
        }
        this.userId = (UserId) _is_.read(this.defaultUserId, 0, false);
		this.name = _is_.readString(1, false);
		this.gender = _is_.read(this.gender, 2, false);
		this.birth = _is_.read(this.birth, 3, false);
		this.zone = _is_.read(this.zone, 4, false);
		this.longitude = _is_.read(this.longitude, 5, false);
		this.latitude = _is_.read(this.latitude, 6, false);
		
    }

    /**
     * write to obj
     * @param obj
     */
    @Override
    public void writeTo(JceOutputStream obj) {
        // A null userId or name is omitted from the stream. The five numeric fields are always
        // written, even when they are 0.
        if (null != this.userId) {
		    obj.write(this.userId, 0);
		}
		if (null != this.name) {
		    obj.write(this.name, 1);
		}
		obj.write(this.gender, 2);
		obj.write(this.birth, 3);
		obj.write(this.zone, 4);
		obj.write(this.longitude, 5);
		obj.write(this.latitude, 6);
    }

}
