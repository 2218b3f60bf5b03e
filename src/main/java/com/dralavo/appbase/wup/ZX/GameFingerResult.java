/*
 * Result of a finished game round, with a type name at tag 0, an int index at tag 1 and a detail
 * text at tag 2. It is serialized and compared field by field like the other structs here. The
 * constructor is declared last but still sets empty-string and zero defaults before any read or
 * write.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 占卜结束的结果
 */
public class GameFingerResult extends JceStruct implements Cloneable {
	public String typeName;
	public int index;
	public String detail;

	@Override
	public Object clone() {
		// If cloning is refused, the catch returns null instead of throwing.
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	@Override
	public void display(StringBuilder builder, int n) {
		final JceDisplayer jceDisplayer = new JceDisplayer(builder, n);
		jceDisplayer.display(this.typeName, "sTypeName");
		jceDisplayer.display(this.index, "iIndex");
		jceDisplayer.display(this.detail, "sDetail");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (GameFingerResult.class != o.getClass()) {
			return false;
		}
		final GameFingerResult gameFingerResult = (GameFingerResult) o;
		// The three fields are compared in the same order they are hashed.
		return JceUtil.equals(this.typeName, gameFingerResult.typeName)
				&& JceUtil.equals(this.index, gameFingerResult.index)
				&& JceUtil.equals(this.detail, gameFingerResult.detail);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(this.typeName), JceUtil.hashCode(this.index),
				JceUtil.hashCode(this.detail) });
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.typeName = jceInputStream.readString(0, false);
		// index is read as non-required and falls back to its current value when tag 1 is absent.
		this.index = jceInputStream.read(this.index, 1, false);
		this.detail = jceInputStream.readString(2, false);
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		// Both strings are optional on the wire, while index is always written.
		if (this.typeName != null) {
			jceOutputStream.write(this.typeName, 0);
		}
		jceOutputStream.write(this.index, 1);
		if (this.detail != null) {
			jceOutputStream.write(this.detail, 2);
		}
	}

	public GameFingerResult() {
		this.typeName = "";
		this.index = 0;
		this.detail = "";
	}
}
