/*
 * Requests the main list with only a UserId, built when the header is prepared, and caches it
 * under getMainList.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.MainListReq;
import com.dralavo.appbase.wup.ZX.MainListRsq;
import com.dralavo.net.wup.WupConfig;

public class MainListRequest extends WupRequest<MainListRsq> {

    public MainListRequest() {
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getMainList";
        MainListReq request = new MainListReq();
        request.userId = buildUserId();
        config.putExtra("tReq", request);
        config.cacheKey = config.funcName;
    }

}
