/*
 * Builds the "getSignList" request with the id from buildUserId under "tReq". The cache key is
 * fixed and does not include that id.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.SignListReq;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.wup.WupConfig;

/**
 * 签到列表
 */

public class SignListTask extends WupRequest<SignListRsp> {

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getSignList";
        SignListReq req = new SignListReq();
        req.userId = buildUserId();
        config.putExtra("tReq", req);

        config.cacheKey = "getSignList";
    }

}
