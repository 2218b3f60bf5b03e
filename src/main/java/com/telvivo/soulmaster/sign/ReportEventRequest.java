/*
 * Reports analytics events via reportEvent. log and logJson wrap an event in ReportInfo and send
 * its JSON under the fixed type common_json_log. send puts the given name and value directly into
 * the request's type and content. Each send uses the network only, its reply is discarded, and
 * parseResponse yields just the status code.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.telvivo.soulmaster.report.ReportInfo;
import com.duowan.jce.wup.UniPacket;
import com.dralavo.appbase.wup.ZX.ReportEventReq;
import com.dralavo.commonutil.util.Logger;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.wup.ResponseCallback;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupConfig;
import com.dralavo.net.wup.WupResult;

public class ReportEventRequest extends WupRequest<Integer> {

    private String eventName;
    private String eventValue;

    public ReportEventRequest(String eventName, String eventValue) {
        this.eventName = eventName;
        this.eventValue = eventValue;

    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "reportEvent";
        ReportEventReq request = new ReportEventReq();
        request.type = eventName;
        request.content = eventValue;
        request.userId = buildUserId();
        config.putExtra("tReq", request);
    }

    public static void logJson(ReportInfo info){
        // A null info sends nothing.
        if(info != null){
            ReportEventRequest.send("common_json_log", info.toJson());
        }
    }

    public static void log(String eventName,String eventValue){
        // On this path the request type is always common_json_log, whatever eventName is.
        logJson(new ReportInfo(eventName,eventValue));
    }

    public static void send(String eventName, String eventValue) {
        Logger.logDebug("type-" + eventName + "; content=" + eventValue);
        ReportEventRequest request = new ReportEventRequest(eventName, eventValue);
        // Every report is created with the same id, the class hash code, under the ONLY_NET
        // policy. The empty callback means the outcome is never observed.
        WupClient2.createRequest(ReportEventRequest.class.hashCode(),request).executeWithPolicy(CachePolicy.ONLY_NET, new ResponseCallback() {
            @Override
            public void onResponse(WupResult result) {

            }
        });
    }

    @Override
    protected Integer parseResponse(DataFrom dataFrom, int code, UniPacket data) {
        return code;
    }

}
