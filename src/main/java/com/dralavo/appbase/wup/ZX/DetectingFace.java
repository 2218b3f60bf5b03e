/*
 * Two ints, sex and quality, at JCE tags 0 and 1. Both are always written, and each is read back
 * with its current value as the default for its optional tag.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class DetectingFace extends JceStruct  implements Cloneable
{
	
	
	public int sex = 0;

	public int quality = 0;

	public DetectingFace()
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
		_out.display(this.sex, "iSex");
		_out.display(this.quality, "iQuality");
	}
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		return true;
		if (o == null)
		return false;
		// Requires the same runtime class, so a subclass instance never matches.
		if (DetectingFace.class != o.getClass())
		return false;
		DetectingFace t = (DetectingFace) o;
		return (
		JceUtil.equals(sex, t.sex) && 
		JceUtil.equals(quality, t.quality));
	}

	@Override
	public int hashCode()
	{
		// With field hashes h0 and h1, the result is (31 + h0) * 31 + h1; two zero hashes give
		// 961.
		return Arrays.hashCode (new int[]
		{
			JceUtil.hashCode(sex), 
			JceUtil.hashCode(quality)
		});
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.sex = _is.read(this.sex, 0, false);
		
		this.quality = _is.read(this.quality, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// Both ints are written unconditionally, since they cannot be null.
		_os.write(this.sex, 0);
		
		_os.write(this.quality, 1);
	}


}
