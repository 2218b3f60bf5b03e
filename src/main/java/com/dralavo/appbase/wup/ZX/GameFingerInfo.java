/*
 * Game description returned in a response, with an int game id at tag 0, a title at tag 1 and a
 * description at tag 2. GameFingerInfoRsq nests one at its tag 1 and decodes it with a template of
 * this type. Serialization, display labels, equality and hashing all follow the same three fields.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * Rsp返回的详细结构
 */
public class GameFingerInfo extends JceStruct implements Cloneable {
	public int gameId;
	public String title;
	public String description;

	/**
	 * Defaults are id 0 and empty strings, so all three tags are written unless a string is later
	 * set to null.
	 */
	public GameFingerInfo() {
		this.gameId = 0;
		this.title = "";
		this.description = "";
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
		jceDisplayer.display(this.gameId, "iGId");
		jceDisplayer.display(this.title, "sTitle");
		jceDisplayer.display(this.description, "sDesc");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		// The exact class comparison means a GameFingerInfoFull with the same id, title and
		// description still compares unequal.
		if (GameFingerInfo.class != o.getClass()) {
			return false;
		}
		final GameFingerInfo gameFingerInfo = (GameFingerInfo) o;
		return JceUtil.equals(this.gameId, gameFingerInfo.gameId) && JceUtil.equals(this.title, gameFingerInfo.title)
				&& JceUtil.equals(this.description, gameFingerInfo.description);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new int[] { JceUtil.hashCode(this.gameId), JceUtil.hashCode(this.title),
				JceUtil.hashCode(this.description) });
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		// Passing the current gameId makes it the fallback when tag 0 is missing.
		this.gameId = jceInputStream.read(this.gameId, 0, false);
		this.title = jceInputStream.readString(1, false);
		this.description = jceInputStream.readString(2, false);
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		// The game id is always written at tag 0; the title and description are written only when
		// non-null.
		jceOutputStream.write(this.gameId, 0);
		if (this.title != null) {
			jceOutputStream.write(this.title, 1);
		}
		if (this.description != null) {
			jceOutputStream.write(this.description, 2);
		}
	}
}
