/*
 * Declares the palm data operations as Rx observables: sending palm readings for interpretation,
 * and fetching the palm question list for a given revSeq value.
 */
package com.telvivo.soulmaster.biz.palm.data;

import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.main.horoscope.model.TwoTuple;
import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmQuesListRsp;
import com.dralavo.appbase.wup.ZX.PalmReading;

import core.arch.model.base.BaseModel;
import io.reactivex.Observable;

import java.util.ArrayList;

public interface PalmDataSource extends BaseModel {


    /**
     * Emits a tuple holding a Long and the list of meanings for the given readings, plus a boolean
     * flag that implementations set.
     */
    Observable<TwoTuple<Long, ArrayList<PalmMeaning>>> interpretPalm(ArrayList<PalmReading> palmReadings);

    /**
     * Fetches the palm question list.
     */
    Observable<OneTuple<PalmQuesListRsp>> fetchQuesList(int revSeq);
}
