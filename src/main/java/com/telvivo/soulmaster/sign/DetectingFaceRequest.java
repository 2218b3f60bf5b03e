/*
 * Sends one image URL as getDetectingFace, with a UserId taken at construction. No cache key is
 * set, unlike the list requests.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.DetectingFaceReq;
import com.dralavo.appbase.wup.ZX.DetectingFaceRsp;
import com.dralavo.net.wup.WupConfig;

public class DetectingFaceRequest extends WupRequest<DetectingFaceRsp> {

    private DetectingFaceReq request = new DetectingFaceReq();

    public DetectingFaceRequest( String imgUrl) {
        request.userId = buildUserId();
        request.imgUrl = imgUrl;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getDetectingFace";
        config.putExtra("tReq", request);
    }


}
