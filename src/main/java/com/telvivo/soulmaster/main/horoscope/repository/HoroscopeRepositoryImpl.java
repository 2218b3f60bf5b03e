/*
 * Implements the horoscope repository with WupClient requests. Each method sends one task and maps
 * the response through the same checks. A non-success overall code becomes an RxWupException
 * carrying that code. A cached result is emitted with the flag false, without checking the
 * per-task code. A network result is emitted with the flag true only if its per-task code is zero
 * or more, and otherwise an error is thrown. Exceptions thrown inside map reach subscribers
 * through onError.
 */
package com.telvivo.soulmaster.main.horoscope.repository;

import com.telvivo.soulmaster.sign.HoroscopeFortuneRequest;
import com.telvivo.soulmaster.sign.SignListTask;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.dralavo.appbase.wup.ZX.HoroscopeFortuneRsp;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;

import io.reactivex.Observable;

public class HoroscopeRepositoryImpl implements HoroscopeRepository {

    @Override
    public Observable<OneTuple<SignListRsp>> loadSignList() {
        return WupClient
                .request(CachePolicy.CACHE_NET, new SignListTask())
                .map(res -> {
                    if (res.getCode() != ResponseCode.SUCCESS) {
                        throw new RxWupException(res.getCode().code, "");
                    }

                    // ret is read before the cache check, but only network results use it.
                    int ret = res.getCodeFor(SignListTask.class);
                    SignListRsp rsp = (SignListRsp) res.getDataFor(SignListTask.class);
                    // Cached data skips the ret check and is passed on with fromNet false.
                    if (res.getFrom() == DataFrom.Cache) {
                        return new OneTuple<>(false, rsp);
                    }
                    // For example, ret 0 yields OneTuple(true, rsp), while ret -1 throws with the
                    // default error code.
                    if (ret >= 0) {
                        return new OneTuple<>(true, rsp);
                    } else {
                        throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                    }
                });
    }

    @Override
    public Observable<OneTuple<HoroscopeFortuneRsp>> loadFortune(CachePolicy cachePolicy, int signId, int period) {
        // Follows the same flow as loadSignList, except that the caller's cache policy is passed
        // through and the request carries the sign id and period.
        return WupClient
                .request(cachePolicy, new HoroscopeFortuneRequest(signId, period))
                .map(res -> {
                    if (res.getCode() != ResponseCode.SUCCESS) {
                        throw new RxWupException(res.getCode().code, "");
                    }
                    int ret = res.getCodeFor(HoroscopeFortuneRequest.class);
                    HoroscopeFortuneRsp rsp = (HoroscopeFortuneRsp) res.getDataFor(HoroscopeFortuneRequest.class);
                    if (res.getFrom() == DataFrom.Cache) {
                        return new OneTuple<>(false, rsp);
                    }
                    if (ret >= 0) {
                        return new OneTuple<>(true, rsp);
                    } else {
                        throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                    }
                });
    }
}
