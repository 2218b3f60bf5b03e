/*
 * Has the same shape as GameFingerInfoRequest but calls getGameFingerTesting and decodes a
 * GameFingerTestingRsq. The game id and UserId are fixed at construction.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.GameFingerTestingReq;
import com.dralavo.appbase.wup.ZX.GameFingerTestingRsq;
import com.dralavo.net.wup.WupConfig;

/**
 * Describe:游戏指纹-测算
 */
public class GameFingerTestingRequest extends WupRequest<GameFingerTestingRsq> {

    private GameFingerTestingReq request = new GameFingerTestingReq();

    public GameFingerTestingRequest(int gameId) {
        request.gameId = gameId;
        request.userId = buildUserId();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getGameFingerTesting";
        config.putExtra("tReq", request);
    }


}
