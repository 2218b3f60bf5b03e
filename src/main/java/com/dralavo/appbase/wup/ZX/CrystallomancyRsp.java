/*
 * Response with an int answer and two strings, title and content, at JCE tags 0, 1 and 2. readFrom
 * reads the int with its current value as the default and reads each string with readString.
 * writeTo always writes the int but skips a null string.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class CrystallomancyRsp extends JceStruct  implements Cloneable
{
	
	
	public int answer = 0;

	public String title = "";

	public String content = "";

	public CrystallomancyRsp()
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
		_out.display(this.answer, "iAnswer");
		_out.display(this.title, "sTitle");
		_out.display(this.content, "sContent");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		if (CrystallomancyRsp.class != o.getClass())
		return false;
		CrystallomancyRsp t = (CrystallomancyRsp) o;
		return (
		JceUtil.equals(answer, t.answer) && 
		JceUtil.equals(title, t.title) && 
		JceUtil.equals(content, t.content));
	}

	@Override
	public int hashCode()
	{
		// Covers the same three fields as equals; three field hashes of 0 give 29791.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(answer), 
			JceUtil.hashCode(title), 
			JceUtil.hashCode(content)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.answer = _is.read(this.answer, 0, false);
		
		this.title = _is.readString(1, false);
		
		this.content = _is.readString(2, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// Written even when it is 0, since an int field has no null state.
		_os.write(this.answer, 0);
		
		// A null string is left out of the stream entirely, so readFrom sees the tag as absent.
		if (null != this.title)
		{
			_os.write(this.title, 1);
		}
		
		if (null != this.content)
		{
			_os.write(this.content, 2);
		}
	}


}
