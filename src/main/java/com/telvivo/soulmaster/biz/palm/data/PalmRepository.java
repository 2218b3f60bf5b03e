/*
 * Implements the palm data source on top of WupClient: each method sends one request and maps the
 * WupResult into a tuple. Both mappers use the same order of checks. A non-success overall code
 * fails the stream. Otherwise the mapper reads the per-request code and payload. Cached results
 * are returned without checking the per-request code. Fresh results with a negative code are
 * rejected before the data is returned. The tuple's boolean is false for results served from the
 * cache and true otherwise.
 */
package com.telvivo.soulmaster.biz.palm.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.telvivo.soulmaster.sign.InterpretPalmRequest;
import com.telvivo.soulmaster.sign.PalmQuesListRequest;
import com.dralavo.appbase.wup.ZX.InterpretPalmRsp;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmQuesListRsp;
import com.dralavo.appbase.wup.ZX.PalmReading;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;

public class PalmRepository implements PalmDataSource {

    @Override
    public Observable<OneTuple<PalmQuesListRsp>> fetchQuesList(int revSeq) {
        return WupClient.request(new PalmQuesListRequest(revSeq)).map(new Function<WupResult, OneTuple<PalmQuesListRsp>>() {
            @Override
            public OneTuple<PalmQuesListRsp> apply(WupResult result) throws Exception {
                // Throwing inside map ends the observable with onError carrying this response
                // code, so subscribers receive no tuple.
                if (result.getCode() != ResponseCode.SUCCESS) {
                    throw new RxWupException(result.getCode().code, "");
                }

                int code = result.getCodeFor(PalmQuesListRequest.class);
                PalmQuesListRsp data = (PalmQuesListRsp) result.getDataFor(PalmQuesListRequest.class);

                // Cached results return before the negative-code check below, so a cached payload
                // is emitted whatever its per-request code.
                if (result.getFrom() == DataFrom.Cache) {
                    return new OneTuple<>(false, data);
                }

                // Only negative per-request codes count as server errors; zero and positive codes
                // pass through.
                if (code < 0) {
                    throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                }

                return new OneTuple<>(true, data);
            }
        });
    }

    @Override
    public Observable<TwoTuple<Long, ArrayList<PalmMeaning>>> interpretPalm(ArrayList<PalmReading> palmReadings) {
        return WupClient.request(new InterpretPalmRequest(palmReadings)).map(new Function<WupResult, TwoTuple<Long, ArrayList<PalmMeaning>>>() {
            @Override
            public TwoTuple<Long, ArrayList<PalmMeaning>> apply(WupResult result) throws Exception {
                if (result.getCode() != ResponseCode.SUCCESS) {
                    throw new RxWupException(result.getCode().code, "");
                }

                int code = result.getCodeFor(InterpretPalmRequest.class);
                InterpretPalmRsp data = (InterpretPalmRsp) result.getDataFor(InterpretPalmRequest.class);

                if (result.getFrom() == DataFrom.Cache) {
                    // A null payload gives refId 0 and a null meanings list instead of an error,
                    // so subscribers must handle a null list.
                    return new TwoTuple<>(false, data != null ? data.refId : 0L, data != null ? data.meanings : null);
                }

                if (code < 0) {
                    throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                }

                return new TwoTuple<>(true, data != null ? data.refId : 0L, data != null ? data.meanings : null);
            }
        });
    }
}
