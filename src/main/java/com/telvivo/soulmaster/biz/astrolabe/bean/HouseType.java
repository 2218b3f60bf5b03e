/*
 * Enumerates twelve houses, each holding a zero-based id, full-name and short-name string
 * resources and an icon drawable. fromOneBasedId turns a one-based house number into a constant,
 * and the getters return the stored resource ids for display. Unlike the sign and planet enums, it
 * has no zero-based lookup method.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telvivo.soulmaster.R;

public enum HouseType {
    /**
     * Each id is one less than the house number in the constant's name and resource names, so
     * TENTH has id 9 and uses house_full_name_10.
     */
    FIRST(0, R.string.house_full_name_1, R.string.house_short_name_1, R.drawable.ic_house_1),
    SECOND(1, R.string.house_full_name_2, R.string.house_short_name_2, R.drawable.ic_house_2),
    THIRD(2, R.string.house_full_name_3, R.string.house_short_name_3, R.drawable.ic_house_3),
    FOURTH(3, R.string.house_full_name_4, R.string.house_short_name_4, R.drawable.ic_house_4),
    FIFTH(4, R.string.house_full_name_5, R.string.house_short_name_5, R.drawable.ic_house_5),
    SIXTH(5, R.string.house_full_name_6, R.string.house_short_name_6, R.drawable.ic_house_6),
    SEVENTH(6, R.string.house_full_name_7, R.string.house_short_name_7, R.drawable.ic_house_7),
    EIGHTH(7, R.string.house_full_name_8, R.string.house_short_name_8, R.drawable.ic_house_8),
    NINTH(8, R.string.house_full_name_9, R.string.house_short_name_9, R.drawable.ic_house_9),
    TENTH(9, R.string.house_full_name_10, R.string.house_short_name_10, R.drawable.ic_house_10),
    ELEVENTH(10, R.string.house_full_name_11, R.string.house_short_name_11, R.drawable.ic_house_11),
    TWELFTH(11, R.string.house_full_name_12, R.string.house_short_name_12, R.drawable.ic_house_12),
    ;

    private HouseType(int id,
                      @StringRes int fullNameRes,
                      @StringRes int shortNameRes,
                      @DrawableRes int iconRes) {
        this.id = id;
        this.fullNameRes = fullNameRes;
        this.shortNameRes = shortNameRes;
        this.iconRes = iconRes;
    }

    @StringRes int iconRes;
    @StringRes int fullNameRes;
    @StringRes int shortNameRes;
    int id; //0-based






    /**
     * One-based lookup, so fromOneBasedId(1) returns FIRST, whose getId() is 0. Any value outside
     * 1 to 12, including 0, falls back to FIRST.
     */
    public static HouseType fromOneBasedId(int id) {
        switch(id) {
            case 1: return FIRST;
            case 2: return SECOND;
            case 3: return THIRD;
            case 4: return FOURTH;
            case 5: return FIFTH;
            case 6: return SIXTH;
            case 7: return SEVENTH;
            case 8: return EIGHTH;
            case 9: return NINTH;
            case 10: return TENTH;
            case 11: return ELEVENTH;
            case 12: return TWELFTH;
            default:
                return FIRST;
        }
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getFullNameRes() {
        return fullNameRes;
    }

    public int getId() {
        return id;
    }

    /**
     * Unlike HoroscopeType and PlanetType, this enum stores and exposes its short-name resource.
     */
    public int getShortNameRes() { return shortNameRes; }
}
