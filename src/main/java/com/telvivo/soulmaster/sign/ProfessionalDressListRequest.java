/*
 * Requests a dress list for one list type. The type is sent in the request's sex field and
 * appended to the cache key.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.ProfessionalDressListReq;
import com.dralavo.appbase.wup.ZX.ProfessionalDressListRsp;
import com.dralavo.net.wup.WupConfig;

public class ProfessionalDressListRequest extends WupRequest<ProfessionalDressListRsp> {
    private int listType;

    public ProfessionalDressListRequest(int listType) {
        this.listType = listType;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getProfessionalDressList";
        ProfessionalDressListReq request = new ProfessionalDressListReq();
        request.userId = buildUserId();
        request.sex = listType;
        config.putExtra("tReq", request);
        // For example, listType 2 gives getProfessionalDressList2.
        config.cacheKey = config.funcName + "" + listType;
    }
}
