/*
 * Response wrapping a list of RegionItem at JCE tag 0. readFrom decodes it through a shared static
 * template list. writeTo writes the list only when it is non-null, so a null field shows up on the
 * wire as a missing tag.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CountryListRsp extends JceStruct  implements Cloneable
{
	static ArrayList<RegionItem> cache_countries;    

	
	public ArrayList<RegionItem> countries = null;

	public CountryListRsp()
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
		_out.display(this.countries, "vCountry");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (CountryListRsp.class != o.getClass())
		return false;
		CountryListRsp t = (CountryListRsp) o;
		return (
		JceUtil.equals(countries, t.countries));
	}

	@Override
	public int hashCode()
	{
		// A single field hash h gives 31 + h; for example, a hash of 0 yields 31.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(countries)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		if (cache_countries == null)
		{
			// The field is static and built lazily, so it is created once per class and reused by
			// all instances. Its one default entry tells the stream how to decode each element.
			cache_countries = new ArrayList();
			RegionItem var_countries = new RegionItem();
			cache_countries.add(var_countries);
		}
		this.countries = (ArrayList) _is.read(cache_countries, 0, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.countries)
		{
			_os.write (this.countries, 0);
		}
	}


}
