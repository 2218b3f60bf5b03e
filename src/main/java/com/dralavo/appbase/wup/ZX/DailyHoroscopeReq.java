/*
 * Request carrying only a UserId at JCE tag 0. writeTo omits the tag when userId is null. readFrom
 * decodes it through a static UserId template created on the first call.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DailyHoroscopeReq extends JceStruct  implements Cloneable
{
	/**
	 * Static decode template, made on first use and shared by all instances.
	 */
	static UserId cache_userId;    

	public UserId userId = null;

	public DailyHoroscopeReq()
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
		_out.display(this.userId, "tId");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		// Exact-class comparison, so subclass instances are never equal to this type.
		if (DailyHoroscopeReq.class != o.getClass())
		return false;
		DailyHoroscopeReq t = (DailyHoroscopeReq) o;
		return (
		JceUtil.equals(userId, t.userId));
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(userId)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		if (cache_userId == null)
		{
			cache_userId = new UserId();
		}
		this.userId = (UserId) _is.read(cache_userId, 0, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.userId)
		{
			_os.write(this.userId, 0);
		}
	}


}
