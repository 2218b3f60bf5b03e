/*
 * Request carrying only a UserId at JCE tag 0. writeTo skips the tag when userId is null. readFrom
 * decodes it via a static template built on the first call.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CrystallomancyReq extends JceStruct  implements Cloneable
{
	/**
	 * Shared decode template for tag 0, created only once across all instances.
	 */
	static UserId cache_userId;    

	public UserId userId = null;

	public CrystallomancyReq()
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
		// Objects of any other runtime class, subclasses included, are never equal to this one.
		if (CrystallomancyReq.class != o.getClass())
		return false;
		CrystallomancyReq t = (CrystallomancyReq) o;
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
