package com.telvivo.soulmaster.biz.palm.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmQuesListRsp;
import com.dralavo.appbase.wup.ZX.PalmReading;

import core.arch.model.base.BaseModel;
import io.reactivex.z;

import java.util.ArrayList;

public interface PalmDataSource extends BaseModel {


    /**
     * Emits the interpretation id and its meanings for the given readings; the tuple's leading
     * flag is false when the result came from cache.
     */
    z<TwoTuple<Long, ArrayList<PalmMeaning>>> interpretPalm(ArrayList<PalmReading> palmReadings);

    /**
     * Fetches the palm question list.
     */
    z<OneTuple<PalmQuesListRsp>> fetchQuesList(int revSeq);
}
