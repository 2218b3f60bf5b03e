/*
 * Response carrying a message at tag 0 and one nested Sign record at tag 1. readFrom decodes the
 * Sign through a lazily created static sample. writeTo omits either field when it is null, so a
 * reader may find neither tag.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SignInfoRsp extends JceStruct implements Cloneable {
	//反馈消息
	public String msg = "";
	//星座信息
	public Sign sign = null;

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer _os = new JceDisplayer(sb, l);
		_os.display(this.msg, "sMsg");
		_os.display(this.sign, "tSign");
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (null == o)
			return false;
		if (SignInfoRsp.class != o.getClass())
			return false;
		SignInfoRsp that = (SignInfoRsp) o;

		return JceUtil.equals(this.msg, that.msg) && JceUtil.equals(this.sign, that.sign);
	}

	public int hashCode() {
		int[] hashCodes = new int[2];
		hashCodes[0] = JceUtil.hashCode(this.msg);
		hashCodes[1] = JceUtil.hashCode(this.sign);
		return Arrays.hashCode(hashCodes);
	}

	public void readFrom(JceInputStream _is) {
		this.msg = _is.readString(0, false);
		if (signTemplate == null) {
			// Created once and shared by all SignInfoRsp instances. It tells the stream which
			// struct to decode at tag 1.
			signTemplate = new Sign();
		}
		this.sign = ((Sign) _is.read(signTemplate, 1, false));
	}

	public void writeTo(JceOutputStream _os) {
		if (null != this.msg) {
			_os.write(this.msg, 0);
		}
		if (null != this.sign) {
			_os.write(this.sign, 1);
		}
	}

	static Sign signTemplate;
}
