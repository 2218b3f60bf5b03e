/*
 * Sends a getBirthChart call whose only payload is the UserId built at construction.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.BirthChartReq;
import com.dralavo.appbase.wup.ZX.BirthChartRsp;
import com.dralavo.net.wup.WupConfig;

public class BirthChartRequest extends WupRequest<BirthChartRsp> {

    private BirthChartReq request = new BirthChartReq();

    public BirthChartRequest() {
        request.userId = buildUserId();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getBirthChart";
        config.putExtra("tReq", request);
    }


}
