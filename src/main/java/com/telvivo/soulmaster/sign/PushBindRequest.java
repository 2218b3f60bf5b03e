/*
 * Binds a device token to a platform code via pushBind. The result is the server's status code
 * rather than a decoded body.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.duowan.jce.wup.UniPacket;
import com.dralavo.appbase.wup.ZX.PushBindReq;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.wup.WupConfig;

public class PushBindRequest extends WupRequest<Integer> {

    private String name;
    private int mode;

    public PushBindRequest(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "pushBind";
        PushBindReq request = new PushBindReq();
        request.deviceToken = name;
        request.platform = mode;
        request.userId = buildUserId();
        config.putExtra("tReq", request);
    }

    @Override
    protected Integer parseResponse(DataFrom dataFrom, int code, UniPacket data) {
        return code;
    }


}
