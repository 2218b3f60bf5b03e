/*
 * Request that names a user plus two ints, countryId and stateId, at JCE tags 0, 1 and 2. writeTo
 * skips a null userId but always writes both ints. readFrom decodes userId through a static
 * template and passes each int's current value to the stream as the default for its optional tag.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CityListReq extends JceStruct  implements Cloneable
{
	/**
	 * Created on the first readFrom and shared by all instances as the decode template for tag 0.
	 */
	static UserId cache_userId;    

	public UserId userId = null;

	public int countryId = 0;

	public int stateId = 0;

	public CityListReq()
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
		_out.display(this.countryId, "iCountryId");
		_out.display(this.stateId, "iStateId");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (CityListReq.class != o.getClass())
		return false;
		CityListReq t = (CityListReq) o;
		return (
		JceUtil.equals(userId, t.userId) && 
		JceUtil.equals(countryId, t.countryId) && 
		JceUtil.equals(stateId, t.stateId));
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(userId), 
			JceUtil.hashCode(countryId), 
			JceUtil.hashCode(stateId)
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
		
		// Tags are read in the same ascending order in which writeTo emits them.
		this.countryId = _is.read(this.countryId, 1, false);
		
		this.stateId = _is.read(this.stateId, 2, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.userId)
		{
			_os.write(this.userId, 0);
		}
		
		// An int cannot be null, so these fields are written unconditionally, even when they are
		// 0.
		_os.write(this.countryId, 1);
		
		_os.write(this.stateId, 2);
	}


}
