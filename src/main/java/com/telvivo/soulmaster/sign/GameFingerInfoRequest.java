/*
 * Sends getGameFingerInfo for one game id, placed into the request at construction together with
 * the UserId. No cache key is set.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.GameFingerInfoReq;
import com.dralavo.appbase.wup.ZX.GameFingerInfoRsq;
import com.dralavo.net.wup.WupConfig;

/**
 * Describe:游戏-指纹信息
 */
public class GameFingerInfoRequest extends WupRequest<GameFingerInfoRsq> {

    private GameFingerInfoReq request = new GameFingerInfoReq();

    public GameFingerInfoRequest(int gameId) {
        request.gameId = gameId;
        request.userId = buildUserId();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getGameFingerInfo";
        config.putExtra("tReq", request);
    }


}
