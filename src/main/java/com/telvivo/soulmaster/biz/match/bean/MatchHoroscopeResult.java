/*
 * Serializable holder for one match's compatibility items plus public genders and signs for both
 * sides; the constructor sets only items, leaving genders at 0 and 1.
 */
package com.telvivo.soulmaster.biz.match.bean;

import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.appbase.wup.ZX.SignCmptItem;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchHoroscopeResult implements Serializable {
    public int leftGender;

    public int rightGender = 1;

    public Sign leftSign;

    public Sign rightSign;

    public ArrayList<SignCmptItem> items;

    public MatchHoroscopeResult(ArrayList<SignCmptItem> items) {
        this.items = items;
    }
}
