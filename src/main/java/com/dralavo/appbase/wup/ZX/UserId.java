/*
 * Identity block sent with requests: a long uid followed by five strings, encoded as JCE tags 0 to
 * 5. writeTo always emits uid and writes each string only when it is non-null, and readFrom reads
 * every tag as optional in the same order. No decode templates are needed because the fields are
 * only primitives and strings. equals and hashCode cover all six fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable {

	public long uid;
	public String version;
	public String guid;
	public String country;
	public String token;
	public String lang;

	/**
	 * Every string starts empty rather than null, so a freshly built instance writes all six tags.
	 */
	public UserId() {
		uid = 0L;
		version = "";
		guid = "";
		country = "";
		token = "";
		lang = "";
	}

	public boolean equals(Object otherObj) {
		if (this == otherObj)
			return true;
		if (otherObj == null)
			return false;
		if (UserId.class != otherObj.getClass())
			return false;
		UserId other = (UserId) otherObj;
		// Matches only when uid and all five strings agree through JceUtil.
		return true && JceUtil.equals(uid, other.uid)
				&& JceUtil.equals(version, other.version)
				&& JceUtil.equals(guid, other.guid)
				&& JceUtil.equals(country, other.country)
				&& JceUtil.equals(token, other.token)
				&& JceUtil.equals(lang, other.lang);
	}

	public Object clone() {
		Object o = null;
		try {
			// super.clone() is wrapped so that a CloneNotSupportedException yields null instead of
			// an exception.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// uid is written unconditionally, zero included; the string fields below are each guarded
		// against null.
		_os.write(uid, 0);
		if (version != null) {
			_os.write(version, 1);
		}
		if (guid != null) {
			_os.write(guid, 2);
		}
		if (country != null) {
			_os.write(country, 3);
		}
		if (token != null) {
			_os.write(token, 4);
		}
		if (lang != null) {
			_os.write(lang, 5);
		}
	}

	public void readFrom(JceInputStream _is) {
		// The current uid is the fallback the stream returns when optional tag 0 is missing.
		uid = _is.read(uid, 0, false);
		version = _is.readString(1, false);
		guid = _is.readString(2, false);
		country = _is.readString(3, false);
		token = _is.readString(4, false);
		lang = _is.readString(5, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uid, "lUid");
		_ds.display(version, "sVersion");
		_ds.display(guid, "sGuid");
		_ds.display(country, "sCountry");
		_ds.display(token, "sToken");
		_ds.display(lang, "sLang");
	}

	public int hashCode() {
		// Hash built from the same six fields that equals compares, so equal instances always hash
		// alike.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(uid),
				JceUtil.hashCode(version), JceUtil.hashCode(guid),
				JceUtil.hashCode(country), JceUtil.hashCode(token),
				JceUtil.hashCode(lang) });
	}

}
