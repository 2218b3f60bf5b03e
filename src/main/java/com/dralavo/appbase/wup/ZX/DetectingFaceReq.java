/*
 * Request pairing a UserId at tag 0 with the imgUrl string at tag 1. writeTo skips whichever field
 * is null. readFrom decodes userId via a static template and reads imgUrl with readString.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DetectingFaceReq extends JceStruct  implements Cloneable
{
	/**
	 * Created on the first readFrom and reused by every instance as the tag-0 decode template.
	 */
	static UserId cache_userId;    

	public UserId userId = null;

	public String imgUrl = "";

	public DetectingFaceReq()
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
		_out.display(this.imgUrl, "sImgUrl");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (DetectingFaceReq.class != o.getClass())
		return false;
		DetectingFaceReq t = (DetectingFaceReq) o;
		return (
		JceUtil.equals(userId, t.userId) && 
		JceUtil.equals(imgUrl, t.imgUrl));
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares; two zero hashes give 961.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(userId), 
			JceUtil.hashCode(imgUrl)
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
		
		// Read after tag 0, in the same order in which writeTo emits the tags.
		this.imgUrl = _is.readString(1, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		if (null != this.userId)
		{
			_os.write(this.userId, 0);
		}
		
		// A null imgUrl leaves tag 1 out of the stream.
		if (null != this.imgUrl)
		{
			_os.write(this.imgUrl, 1);
		}
	}


}
