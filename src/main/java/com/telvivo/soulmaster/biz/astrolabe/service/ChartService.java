/*
 * Declares the chart module's two server calls: looking up a place by name, and calculating a
 * chart from place, gender, year and region, each answering through a DataResponseHandler typed
 * with its request and response.
 */
package com.telvivo.soulmaster.biz.astrolabe.service;

import app.mvvm.Module;

import com.telvivo.soulmaster.sign.CalcChartRequest;
import com.telvivo.soulmaster.sign.PlaceDetailRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.CalcChartRsp;
import com.dralavo.appbase.wup.ZX.PlaceDetailRsp;
import com.dralavo.appbase.wup.ZX.RegionItem;

public interface ChartService extends Module {

    void queryPlaceDetail(String place, DataResponseHandler<PlaceDetailRequest, PlaceDetailRsp> handler);

    void calcChart(String place, int gender, long year, RegionItem region,
                   DataResponseHandler<CalcChartRequest, CalcChartRsp> handler);
}
