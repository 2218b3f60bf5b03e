/*
 * Request wrapping one UserId at JCE tag 0. writeTo skips the field when it is null, and readFrom
 * decodes it as optional through a static UserId template created on first use.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SubListReq extends JceStruct implements Cloneable {

	public UserId userId;

	/**
	 * userId starts null, so a new request writes no fields until it is set.
	 */
	public SubListReq() {
		userId = null;
	}

	public boolean equals(Object otherObj) {
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (SubListReq.class != otherObj.getClass())
			return false;
		SubListReq other = (SubListReq) otherObj;
		// Equality depends only on userId, compared through JceUtil.
		return true && JceUtil.equals(userId, other.userId);
	}

	public Object clone() {
		Object o = null;
		try {
			// Returns null instead of propagating CloneNotSupportedException if super.clone()
			// fails.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (userId != null) {
			_os.write(userId, 0);
		}
	}

	/**
	 * Shared prototype that tells the stream which struct type to decode for tag 0.
	 */
	static UserId userIdTemplate;

	public void readFrom(JceInputStream _is) {
		// Created only once and reused by later calls.
		if (userIdTemplate == null) {
			SubListReq.userIdTemplate = new UserId();
		}
		userId = (UserId) _is.read(SubListReq.userIdTemplate, 0, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
	}

	public int hashCode() {
		// Hash is derived from the single field, matching equals.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(userId) });
	}

}
