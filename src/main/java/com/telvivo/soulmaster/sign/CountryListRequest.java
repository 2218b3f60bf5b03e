/*
 * Requests the country list. It takes no inputs, so every instance shares the single cache key
 * getCountryList.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.CountryListReq;
import com.dralavo.appbase.wup.ZX.CountryListRsp;
import com.dralavo.net.wup.WupConfig;

public class CountryListRequest extends WupRequest<CountryListRsp> {

    private CountryListReq request = new CountryListReq();

    public CountryListRequest() {
        request.userId = buildUserId();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getCountryList";
        config.cacheKey = config.funcName;
        config.putExtra("tReq", request);
    }

}
