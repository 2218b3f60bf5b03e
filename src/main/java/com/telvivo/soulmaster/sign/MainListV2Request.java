/*
 * Sends the same MainListReq body as MainListRequest, but to getMainListV2. It decodes a
 * MainListV2Rsq and caches it under that function name.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.MainListReq;
import com.dralavo.appbase.wup.ZX.MainListV2Rsq;
import com.dralavo.net.wup.WupConfig;

public class MainListV2Request extends WupRequest<MainListV2Rsq> {

    public MainListV2Request() {
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getMainListV2";
        MainListReq request = new MainListReq();
        request.userId = buildUserId();
        config.putExtra("tReq", request);
        config.cacheKey = "getMainListV2";
    }

}
