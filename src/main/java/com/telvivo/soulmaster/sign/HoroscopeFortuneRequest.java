/*
 * Requests a fortune for one sign and period. The body is built when the header is prepared, and
 * each sign and period pair gets its own cache key.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.HoroscopeFortuneReq;
import com.dralavo.appbase.wup.ZX.HoroscopeFortuneRsp;
import com.dralavo.net.wup.WupConfig;

public class HoroscopeFortuneRequest extends WupRequest<HoroscopeFortuneRsp> {

    private int sign;
    private int period;

    public HoroscopeFortuneRequest(int sign, int period) {
        this.sign = sign;
        this.period = period;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getHoroscopeFortune";
        HoroscopeFortuneReq request = new HoroscopeFortuneReq();
        request.userId = buildUserId();
        request.sign = sign;
        request.period = period;
        config.putExtra("tReq", request);
        // For example, sign 3 and period 1 give getHoroscopeFortune_sign=3_period=1.
        config.cacheKey = config.funcName + "_sign=" + sign + "_period=" + period;
    }

}
