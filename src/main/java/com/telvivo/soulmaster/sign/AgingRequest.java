/*
 * Sends a getAging call whose body is filled once in the constructor from the gender, age type and
 * image URL.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.AgingReq;
import com.dralavo.appbase.wup.ZX.AgingRsp;
import com.dralavo.net.wup.WupConfig;

public class AgingRequest extends WupRequest<AgingRsp> {

    private AgingReq request = new AgingReq();

    public AgingRequest(int gender, int ageType, String imgUrl) {
        // The UserId is captured when the object is constructed, not when it is sent.
        request.userId = buildUserId();
        request.sex = gender;
        request.age = ageType;
        request.imageUrl = imgUrl;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getAging";
        config.putExtra("tReq", request);
    }


}
