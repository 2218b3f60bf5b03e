/*
 * Reports a palm result via reportPalm, sending palmId as refId and palmTag as imgUrl. The result
 * is the raw server code.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.duowan.jce.wup.UniPacket;
import com.dralavo.appbase.wup.ZX.ReportPalmReq;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.wup.WupConfig;

public class ReportPalmRequest extends WupRequest<Integer> {

    private long palmId;
    private String palmTag;

    public ReportPalmRequest(long palmId, String palmTag) {
        this.palmId = palmId;
        this.palmTag = palmTag;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "reportPalm";
        ReportPalmReq request = new ReportPalmReq();
        request.userId = buildUserId();
        request.refId = palmId;
        request.imgUrl = palmTag;
        config.putExtra("tReq", request);
    }

    @Override
    protected Integer parseResponse(DataFrom dataFrom, int code, UniPacket data) {
        return code;
    }
}
