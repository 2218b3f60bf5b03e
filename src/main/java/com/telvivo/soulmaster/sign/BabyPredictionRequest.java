/*
 * Keeps four constructor values. Each time the header is prepared, it builds a fresh request with
 * a current UserId, sends it as getBabyPrediction and caches it under the function name.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.BabyPredictionReq;
import com.dralavo.appbase.wup.ZX.BabyPredictionRsp;
import com.dralavo.net.wup.WupConfig;

public class BabyPredictionRequest extends WupRequest<BabyPredictionRsp> {
    private String name;
    private String birthPlace;
    private int gender;
    private int calendarType;

    public BabyPredictionRequest(String name, String birthPlace, int gender, int calendarType) {
        this.name = name;
        this.birthPlace = birthPlace;
        this.gender = gender;
        this.calendarType = calendarType;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "getBabyPrediction";
        BabyPredictionReq request = new BabyPredictionReq();
        request.userId = buildUserId();
        // Arguments go into the request in constructor order: name, birthPlace, gender and
        // calendarType fill paImageUrl, maImageUrl, skin and sex.
        request.paImageUrl = name;
        request.maImageUrl = birthPlace;
        request.skin = gender;
        request.sex = calendarType;
        config.putExtra("tReq", request);
        config.cacheKey = config.funcName;
    }

}
