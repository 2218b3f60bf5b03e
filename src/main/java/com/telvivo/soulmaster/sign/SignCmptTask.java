/*
 * Builds the "getSignCmpt" request for two sign values, sending the buildUserId id and both signs
 * under "tReq".
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.SignCmptReq;
import com.dralavo.appbase.wup.ZX.SignCmptRsp;
import com.dralavo.net.wup.WupConfig;

public class SignCmptTask extends WupRequest<SignCmptRsp> {

    private int signFirst;
    private int signSecond;

    public SignCmptTask(int signFirst, int signSecond) {
        this.signFirst = signFirst;
        this.signSecond = signSecond;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getSignCmpt";
        SignCmptReq req = new SignCmptReq();
        req.userId = buildUserId();
        req.sign1st = this.signFirst;
        req.sign2nd = this.signSecond;
        config.putExtra("tReq", req);

        // The key includes both signs so that each pair is cached separately. Example: signs 3 and
        // 7 give "getSignCmpt_mSignFirst=3_mSignSecond=7".
        config.cacheKey = config.funcName + "_mSignFirst=" + signFirst + "_mSignSecond=" + signSecond;
    }

}
