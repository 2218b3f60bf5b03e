/*
 * Requests the states of one country, caching the result per country id.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.StateListReq;
import com.dralavo.appbase.wup.ZX.StateListRsp;
import com.dralavo.net.wup.WupConfig;

public class StateListRequest extends WupRequest<StateListRsp> {

    private StateListReq request = new StateListReq();

    public StateListRequest(int countryId) {
        request.userId = buildUserId();
        request.countryId = countryId;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getStateList";
        // For example, countryId 5 gives "getStateList5 | ".
        config.cacheKey = config.funcName + request.countryId + " | ";
        config.putExtra("tReq", request);
    }
}
