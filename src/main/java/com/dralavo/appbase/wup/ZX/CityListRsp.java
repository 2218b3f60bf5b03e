/*
 * Response holding one list of RegionItem at JCE tag 0, with clone, equality, hashing and display
 * all built over that single field. writeTo leaves tag 0 out when the list is null.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CityListRsp extends JceStruct  implements Cloneable
{
	static ArrayList<RegionItem> cache_cities;    

	
	public ArrayList<RegionItem> cities = null;

	public CityListRsp()
	{

	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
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
		_out.display(this.cities, "vCity");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (CityListRsp.class != o.getClass())
		return false;
		CityListRsp t = (CityListRsp) o;
		return (
		JceUtil.equals(cities, t.cities));
	}

	@Override
	public int hashCode()
	{
		// With one field the result is 31 plus that field's hash, so a hash of 0 gives 31.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(cities)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// This one-element list is built once and reused by every later read; its default
		// RegionItem only gives the element type for decoding tag 0.
		if (cache_cities == null)
		{
			cache_cities = new ArrayList();
			RegionItem var_cities = new RegionItem();
			cache_cities.add(var_cities);
		}
		this.cities = (ArrayList) _is.read(cache_cities, 0, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.cities)
		{
			_os.write (this.cities, 0);
		}
	}


}
