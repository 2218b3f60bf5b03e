/*
 * Declares reactive loaders for the sign list and for one sign's fortune in a given period. Each
 * emits its response wrapped in a OneTuple whose flag tells network data from cached data.
 */
package com.telvivo.soulmaster.main.horoscope.repository;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.dralavo.appbase.wup.ZX.HoroscopeFortuneRsp;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;

import app.mvvm.data.repository.BaseRepository;

import io.reactivex.Observable;

public interface HoroscopeRepository extends BaseRepository {

    Observable<OneTuple<SignListRsp>> loadSignList();

    /**
     * Unlike loadSignList, the caller chooses the cache policy here.
     */
    Observable<OneTuple<HoroscopeFortuneRsp>> loadFortune(CachePolicy cachePolicy, int signId, int period);
}
