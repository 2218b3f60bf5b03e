/*
 * Carries a reply made of a message string and three lists (planets, houses and indexes) and moves
 * it to and from the JCE tagged format at tags 0 to 3. writeTo leaves out any null field. readFrom
 * decodes each list through a static one-element template list, which is built on the first call
 * and then shared by every instance. equals, hashCode and display all work over the same four
 * fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CalcChartRsp extends JceStruct  implements Cloneable
{
	/**
	 * Built on the first readFrom and reused after that; its single default entry only tells the
	 * stream what type each list element has.
	 */
	static ArrayList<PlanetPos> cache_planets;    
	static ArrayList<HousePos> cache_houses;    
	static ArrayList<FortuneIndex> cache_indexes;    

	
	public String msg = "";

	public ArrayList<PlanetPos> planets = null;

	public ArrayList<HousePos> houses = null;

	public ArrayList<FortuneIndex> indexes = null;

	public CalcChartRsp()
	{

	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			// If the superclass throws CloneNotSupportedException, the exception is swallowed and
			// null is returned.
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;
	}


	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _out = new JceDisplayer(sb, level);
		_out.display(this.msg, "sMsg");
		_out.display(this.planets, "vPlanet");
		_out.display(this.houses, "vHouse");
		_out.display(this.indexes, "vIndex");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		// Requires the exact runtime class, so an instance of a subclass never equals a
		// CalcChartRsp.
		if (CalcChartRsp.class != o.getClass())
		return false;
		CalcChartRsp t = (CalcChartRsp) o;
		return (
		JceUtil.equals(msg, t.msg) && 
		JceUtil.equals(planets, t.planets) && 
		JceUtil.equals(houses, t.houses) && 
		JceUtil.equals(indexes, t.indexes));
	}

	@Override
	public int hashCode()
	{
		// Uses the same four fields as equals, so equal objects hash alike; for example, four
		// field hashes of 0 give 31^4 = 923521.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(msg), 
			JceUtil.hashCode(planets), 
			JceUtil.hashCode(houses), 
			JceUtil.hashCode(indexes)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.msg = _is.readString(0, false);
		
		if (cache_planets == null)
		{
			cache_planets = new ArrayList();
			PlanetPos var_planets = new PlanetPos();
			cache_planets.add(var_planets);
		}
		this.planets = (ArrayList) _is.read(cache_planets, 1, false);
		
		if (cache_houses == null)
		{
			cache_houses = new ArrayList();
			HousePos var_houses = new HousePos();
			cache_houses.add(var_houses);
		}
		this.houses = (ArrayList) _is.read(cache_houses, 2, false);
		
		if (cache_indexes == null)
		{
			cache_indexes = new ArrayList();
			FortuneIndex var_indexes = new FortuneIndex();
			cache_indexes.add(var_indexes);
		}
		this.indexes = (ArrayList) _is.read(cache_indexes, 3, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.msg)
		{
			_os.write(this.msg, 0);
		}
		
		if (null != this.planets)
		{
			_os.write (this.planets, 1);
		}
		
		if (null != this.houses)
		{
			_os.write (this.houses, 2);
		}
		
		if (null != this.indexes)
		{
			_os.write (this.indexes, 3);
		}
	}


}
