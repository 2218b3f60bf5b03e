/*
 * Request pairing a UserId with an integer country id, encoded as JCE tags 0 and 1. writeTo and
 * readFrom handle the tags in the same ascending order, and readFrom decodes the nested UserId
 * through a static template created on first use.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class StateListReq extends JceStruct implements Cloneable {

	public UserId userId;

	public int countryId;

	/**
	 * userId begins null and is therefore left out of writeTo until it is set.
	 */
	public StateListReq() {
		userId = null;
		countryId = 0;
	}

	public boolean equals(Object otherObj) {
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (StateListReq.class != otherObj.getClass())
			return false;
		StateListReq other = (StateListReq) otherObj;
		return true && JceUtil.equals(userId, other.userId)
				&& JceUtil.equals(countryId, other.countryId);
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (userId != null) {
			_os.write(userId, 0);
		}
		// The int is always written, even when it is 0, because a primitive has no null case to
		// skip.
		_os.write(countryId, 1);
	}

	/**
	 * Shared prototype that tells the stream to decode tag 0 as a UserId; created once and then
	 * reused.
	 */
	static UserId userIdTemplate;

	public void readFrom(JceInputStream _is) {
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		userId = (UserId) _is.read(userIdTemplate, 0, false);
		// The current countryId is passed in as the value the stream returns when optional tag 1
		// is absent, so a missing tag leaves the field unchanged.
		countryId = _is.read(countryId, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(countryId, "iCountryId");
	}

	/**
	 * Combines the JceUtil hashes of both fields, consistent with the fields compared in equals.
	 */
	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(userId),
				JceUtil.hashCode(countryId) });
	}

}
