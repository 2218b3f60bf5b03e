/*
 * Result of a purchase verification: a message at JCE tag 0 and an int success value at tag 1.
 * writeTo skips a null message but always writes success, and readFrom reads both tags as optional
 * in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseRsp extends JceStruct implements Cloneable {

	public String msg;
	public int success;

	/**
	 * msg starts empty and success starts at 0, so a fresh instance writes both tags.
	 */
	public VerifyPurchaseRsp() {
		msg = "";
		success = 0;
	}

	public boolean equals(Object otherObj) {
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (VerifyPurchaseRsp.class != otherObj.getClass())
			return false;
		VerifyPurchaseRsp other = (VerifyPurchaseRsp) otherObj;
		// Equal only when the other object has exactly this class and both fields match through
		// JceUtil.
		return true && JceUtil.equals(msg, other.msg)
				&& JceUtil.equals(success, other.success);
	}

	public Object clone() {
		Object o = null;
		try {
			// A CloneNotSupportedException here is swallowed, so callers can receive null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (msg != null) {
			_os.write(msg, 0);
		}
		// Written even when it is 0, because it is a primitive and has no null case.
		_os.write(success, 1);
	}

	public void readFrom(JceInputStream _is) {
		msg = _is.readString(0, false);
		// The current success value is returned by the stream when optional tag 1 is absent.
		success = _is.read(success, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(msg, "sMsg");
		_ds.display(success, "iSuccess");
	}

	public int hashCode() {
		// Folds the two field hashes with Arrays.hashCode, in step with equals.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(msg),
				JceUtil.hashCode(success) });
	}

}
