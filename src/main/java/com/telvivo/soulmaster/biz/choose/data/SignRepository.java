package com.telvivo.soulmaster.biz.choose.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;

import app.base.mvvm.core.Module;
import io.reactivex.z;

public interface SignRepository extends Module {

    /**
     * Emits the sign list paired with whether it came from the network.
     */
    z<OneTuple<SignListRsp>> fetchSignList(CachePolicy cachePolicy);
}
