/*
 * Fuller game record than GameFingerInfo, with the same id, title and description at tags 0 to 2,
 * plus an int game type at tag 3 and a result-objects string at tag 4. readFrom and writeTo walk
 * the tags in ascending order. Ints are always written and strings only when they are non-null.
 * equals compares all five fields after an exact class check, and hashCode mixes the same five
 * fields in the same order.
 */
package com.dralavo.appbase.wup.ZX;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

/**
 * 比较完整的游戏资料
 */
public class GameFingerInfoFull extends JceStruct implements Cloneable {
    public int gameId;
    public String title;
    public String description;
    public int gameType;
    /**
     * A string carried at tag 4 and passed through as-is; this class does not parse it.
     */
    public String resultObjects;

    public GameFingerInfoFull() {
        this.gameId = 0;
        this.title = "";
        this.description = "";
        this.gameType = 0;
        // With these defaults, an instance that is never filled in still writes all five tags.
        this.resultObjects = "";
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
        // Display labels only affect the debug text built by JceDisplayer and have no effect on
        // the wire format, which is keyed by tag number.
        jceDisplayer.display(this.gameType, "iGgmeType");
        jceDisplayer.display(this.resultObjects, "sResultObjects");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // The exact class comparison means a GameFingerInfo with matching fields is never equal to
        // this type.
        if (GameFingerInfoFull.class != o.getClass()) {
            return false;
        }
        final GameFingerInfoFull gameFingerInfoFull = (GameFingerInfoFull)o;
        return JceUtil.equals(this.gameId, gameFingerInfoFull.gameId) && JceUtil
            .equals(this.title, gameFingerInfoFull.title) && JceUtil
            .equals(this.description, gameFingerInfoFull.description) && JceUtil
            .equals(this.gameType, gameFingerInfoFull.gameType) && JceUtil
            .equals(this.resultObjects, gameFingerInfoFull.resultObjects);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(
            new int[] { JceUtil.hashCode(this.gameId), JceUtil.hashCode(this.title), JceUtil.hashCode(this.description),
                JceUtil.hashCode(this.gameType), JceUtil.hashCode(this.resultObjects)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.gameId = jceInputStream.read(this.gameId, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.description = jceInputStream.readString(2, false);
        // gameType falls back to its current value when tag 3 is absent.
        this.gameType = jceInputStream.read(this.gameType, 3, false);
        this.resultObjects = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.gameId, 0);
        if (this.title != null) {
            jceOutputStream.write(this.title, 1);
        }
        if (this.description != null) {
            jceOutputStream.write(this.description, 2);
        }
        // Tag 3 is written even when gameType is 0, so the int is always present on the wire.
        jceOutputStream.write(this.gameType, 3);
        if (this.resultObjects != null) {
            jceOutputStream.write(this.resultObjects, 4);
        }
    }
}
