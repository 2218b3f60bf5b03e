/*
 * Request asking the server to verify a purchase: it pairs a UserId at JCE tag 0 with a purchase
 * struct at tag 1. writeTo omits either field when it is null, and readFrom decodes both as
 * optional through two static templates, each created lazily and on its own. equals and hashCode
 * cover both fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class VerifyPurchaseReq extends JceStruct implements Cloneable {

	public UserId userId;

	public GooglePurchase purchase;

	/**
	 * Both fields start null, so an unfilled request serializes to no fields at all.
	 */
	public VerifyPurchaseReq() {
		userId = null;
		purchase = null;
	}

	public boolean equals(Object otherObj) {
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (VerifyPurchaseReq.class != otherObj.getClass())
			return false;
		VerifyPurchaseReq other = (VerifyPurchaseReq) otherObj;
		// Both nested structs must match through JceUtil, and the other object must have exactly
		// this class.
		return true && JceUtil.equals(userId, other.userId)
				&& JceUtil.equals(purchase, other.purchase);
	}

	public Object clone() {
		Object o = null;
		try {
			// Returns null rather than throwing if super.clone() raises
			// CloneNotSupportedException.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		if (userId != null) {
			_os.write(userId, 0);
		}
		if (purchase != null) {
			_os.write(purchase, 1);
		}
	}

	/**
	 * Prototype that tells the stream to decode tag 0 as a UserId.
	 */
	static UserId userIdTemplate;

	/**
	 * Prototype used in the same way for tag 1.
	 */
	static GooglePurchase purchaseTemplate;

	public void readFrom(JceInputStream _is) {
		// Each template is checked and created on its own, so the first readFrom creates both and
		// later calls reuse them.
		if (userIdTemplate == null) {
			userIdTemplate = new UserId();
		}
		userId = (UserId) _is.read(userIdTemplate, 0, false);
		if (purchaseTemplate == null) {
			purchaseTemplate = new GooglePurchase();
		}
		purchase = (GooglePurchase) _is.read(purchaseTemplate, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(userId, "tId");
		_ds.display(purchase, "tGgPurchase");
	}

	public int hashCode() {
		// Hash built from the two fields that equals compares.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(userId),
				JceUtil.hashCode(purchase) });
	}

}
