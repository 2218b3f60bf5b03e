/*
 * Fixed table of the twelve zodiac signs, where each constant holds a zero-based id, a Chinese
 * display name, a month.day date-range label, a localized full-name string resource and six
 * drawable resources for icons of different sizes and styles. Callers turn a numeric sign id into
 * a constant with fromId for zero-based numbers or fromOneBasedId for one-based numbers. They then
 * read labels and images through the getters. Both lookups fall back to ARIES for any id outside
 * their range, so an unknown id never yields null. The private constructor fills in every field.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telvivo.soulmaster.R;

public enum HoroscopeType {
    /**
     * Arguments come in constructor order: id, display name, date-range label, full-name and
     * short-name string resources, then the small, medium and big icons, followed by the
     * horoscope, choose and star drawables. Every constant below uses the same order.
     */
    ARIES(
            0,
            "白羊座",
            "3.21 - 4.19",
            R.string.hs_full_name_aries,
            R.string.hs_short_name_aries,
            R.drawable.ic_horoscope_aries_small,
            R.drawable.ic_horoscope_aries_medium,
            R.drawable.ic_horoscope_aries_big,
            R.drawable.horoscope_aries,
            R.drawable.choose_aries,
            R.drawable.star_aries),
    TAURUS(
            1,
            "金牛座",
            "4.20 - 5.20",
            R.string.hs_full_name_taurus,
            R.string.hs_short_name_taurus,
            R.drawable.ic_horoscope_taurus_small,
            R.drawable.ic_horoscope_taurus_medium,
            R.drawable.ic_horoscope_taurus_big,
            R.drawable.horoscope_taurus,
            R.drawable.choose_taurus,
            R.drawable.star_taurus),
    GEMINI(
            2,
            "双子座",
            "5.21 - 6.20",
            R.string.hs_full_name_gemini,
            R.string.hs_short_name_gemini,
            R.drawable.ic_horoscope_gemini_small,
            R.drawable.ic_horoscope_gemini_medium,
            R.drawable.ic_horoscope_gemini_big,
            R.drawable.horoscope_gemini,
            R.drawable.choose_gemini,
            R.drawable.star_gemini),
    CANCER(
            3,
            "巨蟹座",
            "6.21 - 7.22",
            R.string.hs_full_name_cancer,
            R.string.hs_short_name_cancer,
            R.drawable.ic_horoscope_cancer_small,
            R.drawable.ic_horoscope_cancer_medium,
            R.drawable.ic_horoscope_cancer_big,
            R.drawable.horoscope_cancer,
            R.drawable.choose_cancer,
            R.drawable.star_cancer),
    LEO(
            4,
            "狮子座",
            "7.23 - 8.22",
            R.string.hs_full_name_leo,
            R.string.hs_short_name_leo,
            R.drawable.ic_horoscope_leo_small,
            R.drawable.ic_horoscope_leo_medium,
            R.drawable.ic_horoscope_leo_big,
            R.drawable.horoscope_leo,
            R.drawable.chosse_leo,
            R.drawable.star_leo),
    VIRGO(
            5,
            "处女座",
            "8.23 - 9.22",
            R.string.hs_full_name_virgo,
            R.string.hs_short_name_virgo,
            R.drawable.ic_horoscope_virgo_small,
            R.drawable.ic_horoscope_virgo_medium,
            R.drawable.ic_horoscope_virgo_big,
            R.drawable.horoscope_virgo,
            R.drawable.choose_virgo,
            R.drawable.star_virgo),
    LIBRA(
            6,
            "天秤座",
            "9.23 - 10.22",
            R.string.hs_full_name_libra,
            R.string.hs_short_name_libra,
            R.drawable.ic_horoscope_libra_small,
            R.drawable.ic_horoscope_libra_medium,
            R.drawable.ic_horoscope_libra_big,
            R.drawable.horoscope_libra,
            R.drawable.choose_libra,
            R.drawable.star_libra),
    SCORPIO(
            7,
            "天蝎座",
            "10.23 - 11.21",
            R.string.hs_full_name_scorpio,
            R.string.hs_short_name_scorpio,
            R.drawable.ic_horoscope_scorpio_small,
            R.drawable.ic_horoscope_scorpio_medium,
            R.drawable.ic_horoscope_scorpio_big,
            R.drawable.horoscope_scorpio,
            R.drawable.choose_scorpio,
            R.drawable.star_scorpio),
    SAGITTARIUS(
            8,
            "射手座",
            "11.22 - 12.21",
            R.string.hs_full_name_sagittarius,
            R.string.hs_short_name_sagittarius,
            R.drawable.ic_horoscope_sagittarius_small,
            R.drawable.ic_horoscope_sagittarius_medium,
            R.drawable.ic_horoscope_sagittarius_big,
            R.drawable.horoscope_sagittarius,
            R.drawable.choose_sagittarius,
            R.drawable.star_sagittarius),
    /**
     * Its date range crosses the year boundary, so the first month (12) is larger than the second
     * (1), and any code that compares these labels numerically must allow for the wrap.
     */
    CAPRICORN(
            9,
            "摩羯座",
            "12.22 - 1.19",
            R.string.hs_full_name_capricorn,
            R.string.hs_short_name_capricorn,
            R.drawable.ic_horoscope_capricorn_small,
            R.drawable.ic_horoscope_capricorn_medium,
            R.drawable.ic_horoscope_capricorn_big,
            R.drawable.horoscope_capricorn,
            R.drawable.choose_capricorn,
            R.drawable.star_capricorn),
    AQUARIUS(
            10,
            "水瓶座",
            "1.20 - 2.18",
            R.string.hs_full_name_aquarius,
            R.string.hs_short_name_aquarius,
            R.drawable.ic_horoscope_aquarius_small,
            R.drawable.ic_horoscope_aquarius_medium,
            R.drawable.ic_horoscope_aquarius_big,
            R.drawable.horoscope_aquarius,
            R.drawable.choose_aquarius,
            R.drawable.star_aquarius),
    PISCES(
            11,
            "双鱼座",
            "2.19 - 3.20",
            R.string.hs_full_name_pisces,
            R.string.hs_short_name_pisces,
            R.drawable.ic_horoscope_pisces_small,
            R.drawable.ic_horoscope_pisces_medium,
            R.drawable.ic_horoscope_pisces_big,
            R.drawable.horoscope_pisces,
            R.drawable.choose_pisces,
            R.drawable.star_pisces),
    ;

    /**
     * Copies each argument into its matching field except shortNameRes, which has no field, so no
     * getter can return a short-name resource.
     */
    private HoroscopeType(int id,
                          String displayName,
                          String dateRange,
                          @StringRes int fullNameRes,
                          @StringRes int shortNameRes, //Not used
                          @DrawableRes int smallIconRes,
                          @DrawableRes int mediumIconRes,
                          @DrawableRes int bigIconRes,
                          @DrawableRes int horoscopeIconRes,
                          @DrawableRes int chooseIconRes,
                          @DrawableRes int starIconRes) {
        this.id = id;
        this.displayName = displayName;
        this.dateRange = dateRange;
        this.fullNameRes = fullNameRes;
        this.smallIconRes = smallIconRes;
        this.mediumIconRes = mediumIconRes;
        this.bigIconRes = bigIconRes;
        this.horoscopeIconRes = horoscopeIconRes;
        this.chooseIconRes = chooseIconRes;
        this.starIconRes = starIconRes;
    }

    /**
     * These resource ids are package-private and not final, so classes in this package can read
     * them directly, while code outside the package reaches them only through the getters.
     */
    @DrawableRes
    int horoscopeIconRes;
    @DrawableRes
    int chooseIconRes;
    @DrawableRes
    int starIconRes;
    @DrawableRes
    int smallIconRes;
    @DrawableRes
    int mediumIconRes;
    @DrawableRes
    int bigIconRes;
    @StringRes
    int fullNameRes;

    /**
     * Literal Chinese text that stays the same whatever the device locale, unlike fullNameRes,
     * which is resolved through Android resources.
     */
    String displayName;
    /**
     * Label in month.day - month.day form, for example 3.21 - 4.19 for ARIES; this class only
     * stores and returns it and never parses it.
     */
    String dateRange;

    /**
     * Zero-based and declared in the same order as the constants, so for each constant it equals
     * ordinal(), and fromId(getId()) gives back the same constant.
     */
    int id;


    /**
     * Maps a one-based sign number to its constant by shifting down one, so fromOneBasedId(5)
     * returns LEO, whose getId() is 4. Passing a zero-based id here selects the previous sign
     * instead: 5 gives LEO here but VIRGO through fromId.
     */
    public static HoroscopeType fromOneBasedId(int id) {
        switch (id) {
            case 1: return ARIES;
            case 2: return TAURUS;
            case 3: return GEMINI;
            case 4: return CANCER;
            case 5: return LEO;
            case 6: return VIRGO;
            case 7: return LIBRA;
            case 8: return SCORPIO;
            case 9: return SAGITTARIUS;
            case 10: return CAPRICORN;
            case 11: return AQUARIUS;
            case 12: return PISCES;
            default:
                // Any value outside 1 to 12, including 0 and negatives, falls back to ARIES, so
                // callers cannot tell a bad id from a real ARIES result.
                return ARIES;
        }
    }

    /**
     * Zero-based counterpart of fromOneBasedId, so 0 gives ARIES and 11 gives PISCES.
     */
    public static HoroscopeType fromId(int id) {
        switch (id) {
            case 0: return ARIES;
            case 1: return TAURUS;
            case 2: return GEMINI;
            case 3: return CANCER;
            case 4: return LEO;
            case 5: return VIRGO;
            case 6: return LIBRA;
            case 7: return SCORPIO;
            case 8: return SAGITTARIUS;
            case 9: return CAPRICORN;
            case 10: return AQUARIUS;
            case 11: return PISCES;
            default:
                // Ids below 0 or above 11 also return ARIES, never null or an exception.
                return ARIES;
        }
    }
    
    @DrawableRes
    public int getHoroscopeIcon() {
        return horoscopeIconRes;
    }
    
    @DrawableRes
    public int getBigIcon() {
        return bigIconRes;
    }

    @DrawableRes
    public int getChooseIcon() {return  chooseIconRes;}

    public String getDisplayName() {
        return displayName;
    }

    public String getDateRange() {
        return dateRange;
    }

    /**
     * Returns a string resource id, not text; resolve it with a Context to get the localized full
     * name.
     */
    @StringRes
    public int getFullNameRes() {
        return fullNameRes;
    }

    /**
     * Zero-based, so add one before passing it to anything that uses the numbering of
     * fromOneBasedId.
     */
    public int getId() {
        return id;
    }

    @DrawableRes
    public int getMediumIcon() {
        return mediumIconRes;
    }

    @DrawableRes
    public int getSmallIcon() {
        return smallIconRes;
    }

    public int getStarIcon() {return starIconRes;}
}
