/*
 * Sends a birthday string via setUserInfo. The request and its UserId are built once at
 * construction, and no cache key is set.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.SetUserInfoReq;
import com.dralavo.appbase.wup.ZX.SetUserInfoRsq;
import com.dralavo.net.wup.WupConfig;

public class SetUserInfoRequest extends WupRequest<SetUserInfoRsq> {

    private SetUserInfoReq request = new SetUserInfoReq();

    public SetUserInfoRequest(String birthday) {
        request.userId = buildUserId();
        request.birthday = birthday;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "setUserInfo";
        config.putExtra("tReq", request);
    }


}
