/*
 * Builds the "getSubList" request with the id from buildUserId under "tReq". The function name is
 * reused as the cache key, so the key is the same for every call.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.SubListReq;
import com.dralavo.appbase.wup.ZX.SubListRsp;
import com.dralavo.net.wup.WupConfig;

/**
 * 订阅列表
 */

public class SubListTask extends WupRequest<SubListRsp> {

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getSubList";
        SubListReq req = new SubListReq();
        req.userId = buildUserId();
        config.putExtra("tReq", req);

        config.cacheKey = config.funcName;
    }
}
