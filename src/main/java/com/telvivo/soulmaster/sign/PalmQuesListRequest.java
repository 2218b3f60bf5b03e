/*
 * Requests palm questions for one palmObj value; PalmQuesList100Request, 101 and 102 fix it to
 * those numbers. The body is built when the header is prepared.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.PalmQuesListReq;
import com.dralavo.appbase.wup.ZX.PalmQuesListRsp;
import com.dralavo.net.wup.WupConfig;

public class PalmQuesListRequest extends WupRequest<PalmQuesListRsp> {

    private int palmObj;

    public PalmQuesListRequest(int palmObj) {
        this.palmObj = palmObj;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getPalmQuesList";
        PalmQuesListReq request = new PalmQuesListReq();
        request.userId = buildUserId();
        request.obj = palmObj;
        config.putExtra("tReq", request);
        // For example, palmObj 101 gives getPalmQuesList_palmObj=101, so each value has its own
        // cache entry.
        config.cacheKey = config.funcName + "_palmObj=" + palmObj;
    }
}
