/*
 * Requests the cities of one country and state, caching each pair under its own key.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.CityListReq;
import com.dralavo.appbase.wup.ZX.CityListRsp;
import com.dralavo.net.wup.WupConfig;

public class CityListRequest extends WupRequest<CityListRsp> {

    private CityListReq request = new CityListReq();

    public CityListRequest(int countryId, int stateId) {
        request.userId = buildUserId();
        request.countryId = countryId;
        request.stateId = stateId;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getCitylist";
        // The separator keeps pairs apart: (1, 23) gives "getCitylist1 | 23", while (12, 3) gives
        // "getCitylist12 | 3".
        config.cacheKey = config.funcName + request.countryId + " | " + request.stateId;
        config.putExtra("tReq", request);
    }

}
