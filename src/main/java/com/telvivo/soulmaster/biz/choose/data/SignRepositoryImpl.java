/*
 * Runs a SignListTask through WupClient under the caller's cache policy and maps each WupResult
 * into a OneTuple. A failing overall code is thrown as an RxWupException that carries that code,
 * which lets the view model recognise ERR_NET_NULL. Cached results come back flagged false, while
 * network results are flagged true unless the task code is negative.
 */
package com.telvivo.soulmaster.biz.choose.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.sign.SignListTask;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class SignRepositoryImpl implements SignRepository {

    @Override
    public Observable<OneTuple<SignListRsp>> fetchSignList(CachePolicy cachePolicy) {
        return WupClient.request(cachePolicy, new SignListTask())
                .map(new Function<WupResult, OneTuple<SignListRsp>>() {
                    @Override
                    public OneTuple<SignListRsp> apply(WupResult wupResult) throws Exception {
                        // An exception thrown inside map ends the Observable with onError, which
                        // the view model sees as null data with an error.
                        if (wupResult.getCode() != ResponseCode.SUCCESS) {
                            throw new RxWupException(wupResult.getCode().code, "");
                        }
                        int code = wupResult.getCodeFor(SignListTask.class);
                        SignListRsp rsp = (SignListRsp) wupResult.getDataFor(SignListTask.class);
                        // The cache check comes before the task-code check, so a cached response
                        // is returned even if its task code is negative.
                        if (wupResult.getFrom() == DataFrom.Cache) {
                            return new OneTuple<>(false, rsp);
                        }
                        if (code < 0) {
                            throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                        }
                        return new OneTuple<>(true, rsp);
                    }
                });
    }
}
