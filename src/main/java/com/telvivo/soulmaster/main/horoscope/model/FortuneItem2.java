/*
 * Holds one fortune list entry whose view type is fixed by the constructor used: a list of index
 * entries, a luck object or a detail object. The payload is stored untyped, and a generic getter
 * casts it back to whatever type the caller expects.
 */
package com.telvivo.soulmaster.main.horoscope.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralavo.appbase.wup.ZX.FortuneDetail;
import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.FortuneLuck;

import java.util.ArrayList;

public class FortuneItem2 implements MultiItemEntity {
    public static final int TYPE_Index = 0;
    public static final int TYPE_Luck = 1;
    public static final int TYPE_Detail = 2;

    /**
     * Stays TYPE_Index only when the list constructor is used; the other two constructors
     * overwrite it.
     */
    private int type = TYPE_Index;
    private Object data;

    public FortuneItem2(ArrayList<FortuneIndex> list1) {
        this.data = list1;
    }

    public FortuneItem2(FortuneLuck fortuneLuck) {
        this.type = TYPE_Luck;
        this.data = fortuneLuck;
    }

    public FortuneItem2(FortuneDetail fortuneDetail) {
        this.type = TYPE_Detail;
        this.data = fortuneDetail;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return data == null ? null : (T) data;
    }

    @Override
    public String toString() {
        String s = "";
        switch (type) {
            case TYPE_Index:
                // getData() is inferred as Object here, so toString runs on the stored payload's
                // own class.
                s = getData().toString();
                break;
            case TYPE_Luck:
                s = getData().toString();
                break;
            case TYPE_Detail:
                s = getData().toString();
        }
        return "FortuneBean:" + s;
    }
}
