/*
 * Request naming a user and a game, with a UserId struct at tag 0 and an int game id at tag 1.
 * readFrom decodes the user through a static UserId template, which is created on first use and
 * shared by all instances. writeTo omits the user when it is null but always writes the game id.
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
public class GameFingerInfoReq extends JceStruct implements Cloneable {
    public UserId userId;
    public int gameId;

    public GameFingerInfoReq() {
        // There is no default user, so a request sent without assigning userId carries only tag 1.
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
        jceDisplayer.display(this.userId, "tId");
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
        if (GameFingerInfoReq.class != o.getClass()) {
            return false;
        }
        final GameFingerInfoReq gameFingerInfoReq = (GameFingerInfoReq)o;
        // Both the nested user and the game id must match for two requests to be equal.
        return JceUtil.equals(this.userId, gameFingerInfoReq.userId) && JceUtil
            .equals(this.gameId, gameFingerInfoReq.gameId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new int[] { JceUtil.hashCode(this.userId), JceUtil.hashCode(this.gameId)});
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The template is created lazily; the stream needs a UserId instance to know what struct
        // type tag 0 holds.
        if (GameFingerInfoReq.userIdPrototype == null) {
            GameFingerInfoReq.userIdPrototype = new UserId();
        }
        this.userId = (UserId)jceInputStream.read(GameFingerInfoReq.userIdPrototype, 0, false);
        // gameId keeps its current value if tag 1 is absent.
        this.gameId = jceInputStream.read(this.gameId, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.userId != null) {
            jceOutputStream.write(this.userId, 0);
        }
        jceOutputStream.write(this.gameId, 1);
    }

    /**
     * This template is shared by every GameFingerInfoReq; GameFingerTestingReq keeps a separate
     * template of its own.
     */
    static UserId userIdPrototype;
}
