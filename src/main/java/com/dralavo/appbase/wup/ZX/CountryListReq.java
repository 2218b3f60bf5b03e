/*
 * Request carrying only a UserId at JCE tag 0. writeTo omits the tag when userId is null. readFrom
 * decodes it through a static UserId template that is made on first use and shared by all
 * instances.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CountryListReq extends JceStruct  implements Cloneable
{
	static UserId cache_userId;    

	public UserId userId = null;

	public CountryListReq()
	{

	}

	@Override
	public Object clone()
	{
		// A CloneNotSupportedException from the superclass is caught silently, which leaves null
		// as the result.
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
		// The exact-class check matches the single-field set that hashCode uses.
		if (CountryListReq.class != o.getClass())
		return false;
		CountryListReq t = (CountryListReq) o;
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
