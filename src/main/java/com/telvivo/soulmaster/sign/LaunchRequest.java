/*
 * Makes the startup doLaunch call, sending the subscriber id and a UserId, and applies the reply
 * to app state. fetchLaunchData runs it asynchronously. When the reply is usable, it stores the
 * returned country and the places API key; on any failure it leaves both unchanged.
 */
package com.telvivo.soulmaster.sign;

import app.net.AppInfoUtil;

import com.telvivo.soulmaster.biz.astrolabe.PlacesInitViewModel;
import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.LaunchReq;
import com.dralavo.appbase.wup.ZX.LaunchRsp;
import com.dralavo.commonutil.util.SystemUtil;
import com.dralavo.net.wup.ResponseCallback;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupConfig;
import com.dralavo.net.wup.WupResult;

public class LaunchRequest extends WupRequest<LaunchRsp> {

    public LaunchRequest() {
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "doLaunch";
        LaunchReq request = new LaunchReq();
        request.imsi = SystemUtil.getSubscriberId();
        request.userId = buildUserId();
        config.putExtra("tReq", request);
    }

    public static void fetchLaunchData() {
        WupClient2.createRequest(new LaunchRequest()
        ).execute2(new ResponseCallback() {
            @Override
            public void onResponse(WupResult result) {
                // Processing stops on any one of three guards: no result, an overall code other
                // than SUCCESS, or a negative code for this request in particular.
                if (result == null
                        || result.getCode() != ResponseCode.SUCCESS
                        || result.getCodeFor(LaunchRequest.class) < 0)
                    return;
                LaunchRsp response = (LaunchRsp) result.getDataFor(LaunchRequest.class);
                // Null data is skipped even when every code has passed.
                if (response != null) {
                    AppInfoUtil.setCountry(response.country);
                    PlacesInitViewModel.setPlacesApiKey(response.googlePlace);
                }
            }
        });
    }
}
