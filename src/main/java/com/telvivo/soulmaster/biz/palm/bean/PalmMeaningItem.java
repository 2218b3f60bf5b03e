/*
 * Holds one interpretation entry paired with an answer option, the pair one card of the detail
 * list shows.
 */
package com.telvivo.soulmaster.biz.palm.bean;

import com.dralavo.appbase.wup.ZX.PalmMeaning;
import com.dralavo.appbase.wup.ZX.PalmOpt;

public class PalmMeaningItem {
    private PalmMeaning meaning;
    private PalmOpt option;
    public PalmMeaningItem(int index, PalmMeaning meaning, PalmOpt option){

        this.meaning = meaning;
        this.option = option;
    }

    public PalmMeaning getMeaning() {
        return meaning;
    }

    public PalmOpt getOption() {
        return option;
    }
}
