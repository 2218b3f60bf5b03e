/*
 * Contract for loading the sign list under a given cache policy, as an Observable of OneTuple
 * whose flag marks whether the response came from the network. The view model obtains it through
 * getModule.
 */
package com.telvivo.soulmaster.biz.choose.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;

import app.mvvm.Module;
import io.reactivex.Observable;

public interface SignRepository extends Module {

    Observable<OneTuple<SignListRsp>> fetchSignList(CachePolicy cachePolicy);
}
