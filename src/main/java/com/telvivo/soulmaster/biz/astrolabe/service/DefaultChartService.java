/*
 * Implements ChartService by wrapping each call's arguments in its request object and sending it
 * through WupClient2, handing the caller's handler to execute2 so results reach the caller there
 * rather than as a return value.
 */
package com.telvivo.soulmaster.biz.astrolabe.service;

import com.telvivo.soulmaster.sign.CalcChartRequest;
import com.telvivo.soulmaster.sign.PlaceDetailRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.CalcChartRsp;
import com.dralavo.appbase.wup.ZX.PlaceDetailRsp;
import com.dralavo.appbase.wup.ZX.RegionItem;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupRequest;

public class DefaultChartService implements ChartService {

    @Override
    public void queryPlaceDetail(String place, DataResponseHandler<PlaceDetailRequest, PlaceDetailRsp> handler) {
        WupClient2.createRequest(new PlaceDetailRequest(place))
                .execute2(handler);
    }

    @Override
    public void calcChart(String place, int gender, long year, RegionItem region,
                          DataResponseHandler<CalcChartRequest, CalcChartRsp> handler) {
        // Arguments pass through unchanged in the CalcChartRequest constructor's order: place,
        // gender, year, region.
        WupClient2.createRequest(new CalcChartRequest(place, gender, year, region))
                .execute2(handler);
    }
}
