/*
 * Sends getProfessionalDress with the dress type as dressId and the style name as imgUrl, building
 * the request fresh each time the header is prepared.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.ProfessionalDressReq;
import com.dralavo.appbase.wup.ZX.ProfessionalDressRsp;
import com.dralavo.net.wup.WupConfig;

public class ProfessionalDressRequest extends WupRequest<ProfessionalDressRsp> {
    private int dressType;
    private String styleName;


    public ProfessionalDressRequest(int dressType, String styleName) {
        this.dressType = dressType;
        this.styleName = styleName;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getProfessionalDress";
        ProfessionalDressReq request = new ProfessionalDressReq();
        request.userId = buildUserId();
        request.dressId = dressType;
        request.imgUrl = styleName;
        config.putExtra("tReq", request);
        // The key contains no argument, so every dressType and styleName combination shares one
        // cache key.
        config.cacheKey = config.funcName;
    }
}
