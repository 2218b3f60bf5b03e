/*
 * Response listing the available subscriptions along with a message, a long value, an int popup
 * flag and a test-group string, encoded as JCE tags 0 to 4. writeTo and readFrom walk the tags in
 * the same ascending order, always writing the two primitives and skipping whichever strings or
 * list are null. The subscription list is decoded through a static one-element template, and
 * equals, hashCode, display and toString all cover the same five fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SubListRsp extends JceStruct implements Cloneable {

	public String msg;
	public long freeBenefit;
	public ArrayList<Subscription> subs;
	public int popup;
	public String abTestSign;

	/**
	 * The strings start empty and subs starts null, so a fresh response writes tags 0, 1, 3 and 4
	 * but not 2.
	 */
	public SubListRsp() {
		msg = "";
		freeBenefit = 0;
		subs = null;
		popup = 0;
		abTestSign = "";
	}

	@Override
	public boolean equals(Object otherObj) {
		if (this == otherObj) {
			return true;
		}
		if (otherObj == null) {
			return false;
		}
		if (SubListRsp.class != otherObj.getClass()) {
			return false;
		}
		// All five fields must match through JceUtil, and the exact-class check above means
		// subclasses never compare equal.
		SubListRsp other = (SubListRsp) otherObj;
		return true && JceUtil.equals(msg, other.msg)
				&& JceUtil.equals(freeBenefit, other.freeBenefit)
				&& JceUtil.equals(subs, other.subs)
				&& JceUtil.equals(popup, other.popup)
				&& JceUtil.equals(abTestSign, other.abTestSign);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// If super.clone() throws, the exception is swallowed and null is returned.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (msg != null) {
			_os.write(msg, 0);
		}
		// freeBenefit and popup are primitives and are written on every call, zero included, while
		// the object fields in between are skipped when null.
		_os.write(freeBenefit, 1);
		if (subs != null) {
			_os.write(subs, 2);
		}
		_os.write(popup, 3);
		if (abTestSign != null) {
			_os.write(abTestSign, 4);
		}
	}

	/**
	 * Prototype list whose single Subscription tells the stream the element type for tag 2; it is
	 * shared by every instance.
	 */
	static ArrayList<Subscription> subscriptionTemplate;

	public void readFrom(JceInputStream _is) {
		msg = _is.readString(0, false);
		// Passing the current freeBenefit gives the stream a fallback to return when optional tag
		// 1 is absent.
		freeBenefit = _is.read(freeBenefit, 1, false);
		// The template is built on the first decode only and then reused.
		if (subscriptionTemplate == null) {
			subscriptionTemplate = new ArrayList<Subscription>();
			final Subscription vItem = new Subscription();
			subscriptionTemplate.add(vItem);
		}
		subs = (ArrayList<Subscription>) _is.read(
				SubListRsp.subscriptionTemplate, 2, false);
		// As with freeBenefit, a missing tag 3 leaves popup at its current value.
		popup = _is.read(popup, 3, false);
		abTestSign = _is.readString(4, false);
	}

	public void display(StringBuilder _os, int _level) {
		final JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(msg, "sMsg");
		_ds.display(freeBenefit, "lFreeBenefit");
		_ds.display(subs, "vSubs");
		_ds.display(popup, "iPopup");
		_ds.display(abTestSign, "sABTestSign");
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(msg),
				JceUtil.hashCode(freeBenefit), JceUtil.hashCode(subs),
				JceUtil.hashCode(popup), JceUtil.hashCode(abTestSign) });
	}

	@Override
	public String toString() {
		// Uses the same labels as display, quoting the two strings and printing subs through the
		// list's own toString.
		return "SubListRsp{" + "sMsg='" + msg + '\'' + ", lFreeBenefit="
				+ freeBenefit + ", vSubs=" + subs + ", iPopup=" + popup
				+ ", sABTestSign='" + abTestSign + '\'' + '}';
	}

}
