/*
 * User profile with a guid string, a birthday string and an int zodiac value, encoded as JCE tags
 * 0 to 2. writeTo skips null strings but always writes zodiac, and readFrom reads all three tags
 * as optional in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfo extends JceStruct implements Cloneable {

	public String guid;
	public String birthday;
	public int zodiac;

	/**
	 * The defaults mean a fresh instance writes all three tags, with zodiac as 0.
	 */
	public UserInfo() {
		guid = "";
		birthday = "";
		zodiac = 0;
	}

	@Override
	public boolean equals(Object otherObj) {
		if (this == otherObj) {
			return true;
		}
		if (otherObj == null) {
			return false;
		}
		if (UserInfo.class != otherObj.getClass()) {
			return false;
		}
		UserInfo other = (UserInfo) otherObj;
		// Compares all three fields through JceUtil once the exact-class check has passed.
		return JceUtil.equals(guid, other.guid)
				&& JceUtil.equals(birthday, other.birthday)
				&& JceUtil.equals(zodiac, other.zodiac);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// A failed super.clone() is swallowed and null is returned.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (guid != null) {
			_os.write(guid, 0);
		}
		if (birthday != null) {
			_os.write(birthday, 1);
		}
		// Primitive field, so it is always written, even at its default of 0.
		_os.write(zodiac, 2);
	}

	public void readFrom(JceInputStream _is) {
		guid = _is.readString(0, false);
		birthday = _is.readString(1, false);
		// Passes the current zodiac as the fallback value for a missing tag 2.
		zodiac = _is.read(zodiac, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		final JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(guid, "sGuid");
		_ds.display(birthday, "sBirthday");
		_ds.display(zodiac, "iZodiac");
	}

	@Override
	public int hashCode() {
		// Combines the three field hashes, matching the fields used in equals.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(guid),
				JceUtil.hashCode(birthday), JceUtil.hashCode(zodiac) });
	}

}
