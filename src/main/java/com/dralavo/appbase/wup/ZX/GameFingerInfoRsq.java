/*
 * Response that pairs a message string at tag 0 with an optional GameFingerInfo at tag 1. readFrom
 * fills the nested struct using a static GameFingerInfo template created on the first call.
 * writeTo skips whichever reference field is null.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Rsq
 */
public class GameFingerInfoRsq extends JceStruct implements Cloneable {
	public String msg;
	public GameFingerInfo gameFingerInfo;

	public GameFingerInfoRsq() {
		this.msg = "";
		// Stays null until it is read or assigned, so a default response writes only the message.
		this.gameFingerInfo = null;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

	@Override
	public void display(StringBuilder builder, int n) {
		final JceDisplayer jceDisplayer = new JceDisplayer(builder, n);
		jceDisplayer.display(this.msg, "sMsg");
		// The cast selects the JceStruct overload of display.
		jceDisplayer.display((JceStruct) this.gameFingerInfo, "tGameFingerInfo");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (GameFingerInfoRsq.class != o.getClass()) {
			return false;
		}
		final GameFingerInfoRsq gameFingerInfoRsq = (GameFingerInfoRsq) o;
		return JceUtil.equals(this.msg, gameFingerInfoRsq.msg)
				&& JceUtil.equals(this.gameFingerInfo, gameFingerInfoRsq.gameFingerInfo);
	}

	@Override
	public int hashCode() {
		// The cast picks the struct overload of JceUtil.hashCode, matching the field compared in
		// equals.
		return Arrays.hashCode(new int[] { JceUtil.hashCode(this.msg), JceUtil.hashCode((JceStruct) this.gameFingerInfo) });
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.msg = jceInputStream.readString(0, false);
		if (GameFingerInfoRsq.gameFingerInfoPrototype == null) {
			GameFingerInfoRsq.gameFingerInfoPrototype = new GameFingerInfo();
		}
		// The template only supplies the type to decode; the decoded value is what gets assigned
		// to this instance's field.
		this.gameFingerInfo = (GameFingerInfo) jceInputStream.read((JceStruct) GameFingerInfoRsq.gameFingerInfoPrototype, 1,
				false);
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		if (this.msg != null) {
			jceOutputStream.write(this.msg, 0);
		}
		if (this.gameFingerInfo != null) {
			// Tag 1 appears in the output only when a nested info is present.
			jceOutputStream.write((JceStruct) this.gameFingerInfo, 1);
		}
	}

	static GameFingerInfo gameFingerInfoPrototype;
}
