/*
 * One horoscope entry, carried at JCE tags 0 to 3: an int id, a list of FortuneIndex, a
 * FortuneLuck struct and a list of FortuneDetail. readFrom decodes the two lists and the luck
 * struct through three static templates, which are built lazily on the first call and shared by
 * every instance. writeTo writes id unconditionally and each object field only when it is
 * non-null. DailyHoroscopeRsp uses a default instance of this class as the element template for
 * its list.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class DailyHoroscope extends JceStruct  implements Cloneable
{
	static ArrayList<FortuneIndex> cache_indexes;    
	/**
	 * Unlike the two list caches, this is a plain struct template and is not wrapped in a list.
	 */
	static FortuneLuck cache_luck;    
	static ArrayList<FortuneDetail> cache_details;    

	
	public int id = 0;

	public ArrayList<FortuneIndex> indexes = null;

	public FortuneLuck luck = null;

	public ArrayList<FortuneDetail> details = null;

	public DailyHoroscope()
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
		_out.display(this.id, "iId");
		_out.display(this.indexes, "vIndex");
		_out.display(this.luck, "tLuck");
		_out.display(this.details, "vDetail");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (DailyHoroscope.class != o.getClass())
		return false;
		DailyHoroscope t = (DailyHoroscope) o;
		return (
		JceUtil.equals(id, t.id) && 
		JceUtil.equals(indexes, t.indexes) && 
		JceUtil.equals(luck, t.luck) && 
		JceUtil.equals(details, t.details));
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares; four zero hashes give 923521.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(id), 
			JceUtil.hashCode(indexes), 
			JceUtil.hashCode(luck), 
			JceUtil.hashCode(details)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.id = _is.read(this.id, 0, false);
		
		if (cache_indexes == null)
		{
			// The list holds one default FortuneIndex so that the stream knows each element's type
			// when decoding tag 1.
			cache_indexes = new ArrayList();
			FortuneIndex var_indexes = new FortuneIndex();
			cache_indexes.add(var_indexes);
		}
		this.indexes = (ArrayList) _is.read(cache_indexes, 1, false);
		
		if (cache_luck == null)
		{
			// The struct template for tag 2 is created once, on the first read.
			cache_luck = new FortuneLuck();
		}
		this.luck = (FortuneLuck) _is.read(cache_luck, 2, false);
		
		if (cache_details == null)
		{
			cache_details = new ArrayList();
			FortuneDetail var_details = new FortuneDetail();
			cache_details.add(var_details);
		}
		this.details = (ArrayList) _is.read(cache_details, 3, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// id is always written, so a 0 id still takes up tag 0.
		_os.write(this.id, 0);
		
		if (null != this.indexes)
		{
			_os.write (this.indexes, 1);
		}
		
		if (null != this.luck)
		{
			_os.write(this.luck, 2);
		}
		
		if (null != this.details)
		{
			_os.write (this.details, 3);
		}
	}


}
