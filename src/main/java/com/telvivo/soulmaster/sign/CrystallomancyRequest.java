/*
 * Sends getCrystallomancy with only a UserId, built fresh each time the header is prepared, and
 * caches it under the function name.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.CrystallomancyReq;
import com.dralavo.appbase.wup.ZX.CrystallomancyRsp;
import com.dralavo.net.wup.WupConfig;

public class CrystallomancyRequest extends WupRequest<CrystallomancyRsp> {

    public CrystallomancyRequest() {
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getCrystallomancy";
        CrystallomancyReq request = new CrystallomancyReq();
        request.userId = buildUserId();
        config.putExtra("tReq", request);
        config.cacheKey = config.funcName;
    }
}
