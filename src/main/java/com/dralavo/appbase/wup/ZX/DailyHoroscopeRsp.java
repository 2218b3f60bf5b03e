/*
 * Response with a message string at tag 0 and a list of DailyHoroscope at tag 1. readFrom builds a
 * one-element template list once per class, holding a default DailyHoroscope so that each entry
 * decodes as that struct. writeTo writes each field only when it is non-null. equals, hashCode and
 * display all cover exactly msg and horoscopes.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DailyHoroscopeRsp extends JceStruct  implements Cloneable
{
	static ArrayList<DailyHoroscope> cache_horoscopes;    

	
	public String msg = "";

	public ArrayList<DailyHoroscope> horoscopes = null;

	public DailyHoroscopeRsp()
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
		_out.display(this.msg, "sMsg");
		_out.display(this.horoscopes, "vHoroscope");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (DailyHoroscopeRsp.class != o.getClass())
		return false;
		DailyHoroscopeRsp t = (DailyHoroscopeRsp) o;
		return (
		JceUtil.equals(msg, t.msg) && 
		JceUtil.equals(horoscopes, t.horoscopes));
	}

	@Override
	public int hashCode()
	{
		// Two field hashes of 0 combine to 961, since 31 * (31 * 1 + 0) + 0 = 961.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(msg), 
			JceUtil.hashCode(horoscopes)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.msg = _is.readString(0, false);
		
		if (cache_horoscopes == null)
		{
			// The template list is shared by all instances; its single default entry only fixes
			// the element type for tag 1.
			cache_horoscopes = new ArrayList();
			DailyHoroscope var_horoscopes = new DailyHoroscope();
			cache_horoscopes.add(var_horoscopes);
		}
		this.horoscopes = (ArrayList) _is.read(cache_horoscopes, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// A null msg is skipped instead of being written as an empty string.
		if (null != this.msg)
		{
			_os.write(this.msg, 0);
		}
		
		if (null != this.horoscopes)
		{
			_os.write (this.horoscopes, 1);
		}
	}


}
