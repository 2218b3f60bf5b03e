/*
 * Describes a region entry with an int id, a name, an int zone and a pair of double coordinates,
 * and serializes those five fields under JCE tags 0 to 4. Only name can be null, and so only name
 * can be skipped by writeTo. readFrom reads every tag as optional and passes the current value as
 * the fallback for the numeric fields, so a fresh instance keeps zeros for any absent tag. It
 * needs no static cache because it holds no nested struct or list.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 地区信息
 */
public class RegionItem extends JceStruct implements Cloneable {

	

    /**
     * 唯一标识
     */
    public int regionId;
    /**
     * 名称
     */
    public String name;
    /**
     * 时区信息
     */
    public int zone;
    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;

    /**
     * Every field is set explicitly, so a newly built item serializes as id 0, an empty name, zone
     * 0 and coordinates 0.0.
     */
    public RegionItem() {
        regionId = 0;
        name = "";
        zone = 0;
        longitude = 0.0d;
        latitude = 0.0d;
    }

    @Override
    public Object clone() {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch(CloneNotSupportedException e)
        {
        }
        return o;
    }
    
    public void display(StringBuilder sb, int l)
    {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, l);
        // The display labels differ from the Java field names, so debug output shows iId rather
        // than regionId.
        jceDisplayer.display(this.regionId, "iId");
        jceDisplayer.display(this.name, "sName");
        jceDisplayer.display(this.zone, "iZone");
        jceDisplayer.display(this.longitude, "dLongitude");
        jceDisplayer.display(this.latitude, "dLatitude");
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (null == o || RegionItem.class != o.getClass()) {
            return false;
        }
        RegionItem t = (RegionItem) o;
        return (JceUtil.equals(this.regionId, t.regionId)) && (JceUtil.equals(this.name, t.name)) && (JceUtil.equals(this.zone, t.zone)) && (JceUtil.equals(this.longitude, t.longitude)) && (JceUtil.equals(this.latitude, t.latitude));
    }

    public int hashCode()
    {
        // Arrays.hashCode starts from 1 and, for each of the five field hashes, multiplies by 31
        // and adds it. If every field hash is 0, the result is 31^5 = 28629151.
        int[] ai = new int[5];
        ai[0] = JceUtil.hashCode(this.regionId);
        ai[1] = JceUtil.hashCode(this.name);
        ai[2] = JceUtil.hashCode(this.zone);
        ai[3] = JceUtil.hashCode(this.longitude);
        ai[4] = JceUtil.hashCode(this.latitude);
        return Arrays.hashCode(ai);
    }

    public void readFrom(JceInputStream jceInputStream)
    {
        this.regionId = jceInputStream.read(this.regionId, 0, false);
        this.name = jceInputStream.readString(1, false);
        this.zone = jceInputStream.read(this.zone, 2, false);
        // Tags 3 and 4 must stay longitude then latitude to match writeTo, or the two coordinates
        // swap on decoding.
        this.longitude = jceInputStream.read(this.longitude, 3, false);
        this.latitude = jceInputStream.read(this.latitude, 4, false);
    }

    public void writeTo(JceOutputStream jceOutputStream)
    {
        jceOutputStream.write(this.regionId, 0);
        if (null != this.name) {
            jceOutputStream.write(this.name, 1);
        }
        // zone and both coordinates are primitives and are always written, even when they are 0 or
        // 0.0.
        jceOutputStream.write(this.zone, 2);
        jceOutputStream.write(this.longitude, 3);
        jceOutputStream.write(this.latitude, 4);
    }
}
