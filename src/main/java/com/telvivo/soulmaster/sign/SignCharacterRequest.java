/*
 * Sends getSignCharater with only the UserId captured at construction. The reply decodes into a
 * SignCharacterRsp.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.SignCharacterReq;
import com.dralavo.appbase.wup.ZX.SignCharacterRsp;
import com.dralavo.net.wup.WupConfig;

public class SignCharacterRequest extends WupRequest<SignCharacterRsp> {

    private SignCharacterReq request = new SignCharacterReq();

    public SignCharacterRequest() {
        request.userId = buildUserId();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getSignCharater";
        config.putExtra("tReq", request);
    }


}
