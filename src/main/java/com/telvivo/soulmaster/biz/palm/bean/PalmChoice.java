/*
 * Pairs one answer option with the id of the question it belongs to.
 */
package com.telvivo.soulmaster.biz.palm.bean;

import com.dralavo.appbase.wup.ZX.PalmOpt;

public class PalmChoice {
    public int questionId;
    public PalmOpt option;

    public PalmChoice(int questionId, PalmOpt option) {
        this.questionId = questionId;
        this.option = option;
    }
}
