/*
 * One subscription offer: an id string, three int fields, a long and an optional list of strings,
 * encoded as JCE tags 0 to 5. writeTo always emits the four primitives and skips subId or desc
 * when they are null, and readFrom reads the tags back in the same order. A static one-element
 * template tells the stream to decode tag 5 as a list of strings.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class Subscription extends JceStruct implements Cloneable {

	public String subId;
	public int freeTrial;
	public int fee;
	public int feeType;
	public long benefits;
	public ArrayList<String> desc;

	/**
	 * The id starts as an empty string and desc starts null, so a fresh instance writes tags 0 to
	 * 4 only.
	 */
	public Subscription() {
		subId = "";
		freeTrial = 0;
		fee = 0;
		feeType = 0;
		benefits = 0L;
		desc = null;
	}

	@Override
	public boolean equals(Object otherObj) {
		if (this == otherObj) {
			return true;
		}
		if (otherObj == null) {
			return false;
		}
		if (Subscription.class != otherObj.getClass()) {
			return false;
		}
		Subscription other = (Subscription) otherObj;
		// Equal only when all six fields match through JceUtil and the other object has exactly
		// this class.
		return true && JceUtil.equals(subId, other.subId)
				&& JceUtil.equals(freeTrial, other.freeTrial)
				&& JceUtil.equals(fee, other.fee)
				&& JceUtil.equals(feeType, other.feeType)
				&& JceUtil.equals(benefits, other.benefits)
				&& JceUtil.equals(desc, other.desc);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			// Any CloneNotSupportedException is caught here, leaving null as the result.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (subId != null) {
			_os.write(subId, 0);
		}
		// The four numeric fields are written even when they are zero, since primitives have no
		// null case to skip.
		_os.write(freeTrial, 1);
		_os.write(fee, 2);
		_os.write(feeType, 3);
		_os.write(benefits, 4);
		if (desc != null) {
			_os.write(desc, 5);
		}
	}

	/**
	 * Prototype for tag 5; its single String element tells the stream the element type of the
	 * list.
	 */
	static ArrayList<String> descTemplate;

	public void readFrom(JceInputStream _is) {
		subId = _is.readString(0, false);
		// Each numeric read passes the field's current value as the fallback used when that
		// optional tag is missing.
		freeTrial = _is.read(freeTrial, 1, false);
		fee = _is.read(fee, 2, false);
		feeType = _is.read(feeType, 3, false);
		benefits = _is.read(benefits, 4, false);
		// Initialized on the first decode, then shared by every later call on any instance.
		if (descTemplate == null) {
			descTemplate = new ArrayList<String>();
			final String vItem = "";
			descTemplate.add(vItem);
		}
		desc = (ArrayList<String>) _is.read(Subscription.descTemplate, 5,
				false);
	}

	public void display(StringBuilder _os, int _level) {
		final JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(subId, "sSubId");
		_ds.display(freeTrial, "iFreeTrial");
		_ds.display(fee, "iFee");
		_ds.display(feeType, "iFeeType");
		_ds.display(benefits, "lBenefits");
		_ds.display(desc, "sDesc");
	}

	@Override
	public int hashCode() {
		// Folds all six JceUtil hashes with Arrays.hashCode, covering the same fields that equals
		// compares.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(subId),
				JceUtil.hashCode(freeTrial), JceUtil.hashCode(fee),
				JceUtil.hashCode(feeType), JceUtil.hashCode(benefits),
				JceUtil.hashCode(desc) });
	}

}
