/*
 * Request with the same layout as GameFingerInfoReq: a UserId at tag 0 and an int game id at tag
 * 1. It keeps its own static UserId template for decoding and writes the user only when it is set.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 占卜游戏  Req
 */
public class GameFingerTestingReq extends JceStruct implements Cloneable {
	public UserId userId;
	public int gameId;

	public GameFingerTestingReq() {
		this.userId = null;
		this.gameId = 0;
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
		// Casting to JceStruct picks the struct overload of the displayer.
		jceDisplayer.display((JceStruct) this.userId, "tId");
		jceDisplayer.display(this.gameId, "iGId");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (GameFingerTestingReq.class != o.getClass()) {
			return false;
		}
		final GameFingerTestingReq gameFingerTestingReq = (GameFingerTestingReq) o;
		return JceUtil.equals(this.userId, gameFingerTestingReq.userId)
				&& JceUtil.equals(this.gameId, gameFingerTestingReq.gameId);
	}

	@Override
	public int hashCode() {
		// The same cast selects the struct overload of JceUtil.hashCode for the user field.
		return Arrays.hashCode(new int[] { JceUtil.hashCode((JceStruct) this.userId), JceUtil.hashCode(this.gameId) });
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		// The template is created on the first readFrom and shared afterwards by all instances of
		// this class.
		if (GameFingerTestingReq.userIdPrototype == null) {
			GameFingerTestingReq.userIdPrototype = new UserId();
		}
		this.userId = (UserId) jceInputStream.read((JceStruct) GameFingerTestingReq.userIdPrototype, 0, false);
		// gameId keeps its prior value when tag 1 is not in the stream.
		this.gameId = jceInputStream.read(this.gameId, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		// A null user leaves tag 0 out, which readFrom accepts because it reads tag 0 as
		// non-required.
		if (this.userId != null) {
			jceOutputStream.write((JceStruct) this.userId, 0);
		}
		jceOutputStream.write(this.gameId, 1);
	}

	static UserId userIdPrototype;
}
