/*
 * Requests the details of one place id, set at construction, and caches the result per id.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.PlaceDetailReq;
import com.dralavo.appbase.wup.ZX.PlaceDetailRsp;
import com.dralavo.net.wup.WupConfig;

public class PlaceDetailRequest extends WupRequest<PlaceDetailRsp> {

    private PlaceDetailReq request = new PlaceDetailReq();


    public PlaceDetailRequest(String placeId) {
        request.userId = buildUserId();
        request.placeId = placeId;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getPlaceDetail";
        config.putExtra("tReq", request);
        // For example, the id abc gives getPlaceDetail-abc, and a null id becomes
        // getPlaceDetail-null through string concatenation.
        config.cacheKey = "getPlaceDetail-" + request.placeId;
    }

}
