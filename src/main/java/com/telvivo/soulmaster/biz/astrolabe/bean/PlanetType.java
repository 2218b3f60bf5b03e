/*
 * Lists seventeen chart points: ten constants from SUN to PLUTO, five from CHIRON to VESTA, and
 * ASC and MC. Each holds a zero-based id, a Chinese display name, a localized full-name resource,
 * an ARGB colour and small and big icon drawables. fromId covers all seventeen ids, while
 * fromOneBasedId covers only the first ten, and both fall back to SUN for anything else. No
 * short-name resource is kept, although every constant passes one.
 */
package com.telvivo.soulmaster.biz.astrolabe.bean;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.telvivo.soulmaster.R;

public enum PlanetType {
    /**
     * Arguments come in this order: id, display name, full-name resource, short-name resource,
     * colour, small icon, big icon. The colour is an ARGB int whose leading 0xFF byte makes it
     * fully opaque.
     */
    SUN(0,
            "太阳",
            R.string.pl_full_name_sun,
            R.string.pl_short_name_sun,
            0xFFF46B6B,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    MOON(1,
            "月亮",
            R.string.pl_full_name_moon,
            R.string.pl_short_name_moon,
            0xFF69CFFE,
            R.drawable.ic_planet_moon_small,
            R.drawable.ic_planet_moon_big),
    MERCURY(2,
            "水星",
            R.string.pl_full_name_mercury,
            R.string.pl_short_name_mercury,
            0xFF7BCB9D,
            R.drawable.ic_planet_mercury_small,
            R.drawable.ic_planet_mercury_big),
    /**
     * Shares its colour value with MERCURY; colours repeat across constants, so a colour cannot
     * identify a single constant.
     */
    VENUS(3,
            "金星",
            R.string.pl_full_name_venus,
            R.string.pl_short_name_venus,
            0xFF7BCB9D,
            R.drawable.ic_planet_venus_small,
            R.drawable.ic_planet_venus_big),
    MARS(4,
            "火星",
            R.string.pl_full_name_mars,
            R.string.pl_short_name_mars,
            0xFFF46B6B,
            R.drawable.ic_planet_mars_small,
            R.drawable.ic_planet_mars_big),
    JUPITER(5,
            "木星",
            R.string.pl_full_name_jupiter,
            R.string.pl_short_name_jupiter,
            0xFFF46B6B,
            R.drawable.ic_planet_jupiter_small,
            R.drawable.ic_planet_jupiter_big),
    SATURN(6,
            "土星",
            R.string.pl_full_name_saturn,
            R.string.pl_short_name_saturn,
            0xFFFCFFB5,
            R.drawable.ic_planet_saturn_small,
            R.drawable.ic_planet_saturn_big),
    URANUS(7,
            "天王星",
            R.string.pl_full_name_uranus,
            R.string.pl_short_name_uranus,
            0xFF69CFFE,
            R.drawable.ic_planet_uranus_small,
            R.drawable.ic_planet_uranus_big),
    NEPTUNE(8,
            "海王星",
            R.string.pl_full_name_neptune,
            R.string.pl_short_name_neptune,
            0xFF69CFFE,
            R.drawable.ic_planet_neptune_small,
            R.drawable.ic_planet_neptune_big),
    PLUTO(9,
            "冥王星",
            R.string.pl_full_name_pluto,
            R.string.pl_short_name_pluto,
            0xFF69CFFE,
            R.drawable.ic_planet_pluto_small,
            R.drawable.ic_planet_pluto_big),
    /**
     * Passes the SUN small and big drawables, and so do CERES, PALLAS, JUNO and VESTA, so these
     * five show the same icons as SUN.
     */
    CHIRON(10,
            "凯龙星",
            R.string.pl_full_name_chiron,
            R.string.pl_short_name_chiron,
            0xFFF46B6B,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    CERES(11,
            "谷神星",
            R.string.pl_full_name_ceres,
            R.string.pl_short_name_ceres,
            0xFFFCFFB5,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    PALLAS(12,
            "智神星",
            R.string.pl_full_name_pallas,
            R.string.pl_short_name_pallas,
            0xFF69CFFE,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    JUNO(13,
            "婚神星",
            R.string.pl_full_name_juno,
            R.string.pl_short_name_juno,
            0xFFF46B6B,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    VESTA(14,
            "灶神星",
            R.string.pl_full_name_vesta,
            R.string.pl_short_name_vesta,
            0xFFF46B6B,
            R.drawable.ic_planet_sun_small,
            R.drawable.ic_planet_sun_big),
    /**
     * The same small drawable fills both icon slots, so getBigIconRes and getSmallIconRes return
     * the same id for ASC, and likewise for MC.
     */
    ASC(15,
            "上升",
            R.string.pl_full_name_asc,
            R.string.pl_short_name_asc,
            0xFFF46B6B,
            R.drawable.ic_planet_asc_small,
            R.drawable.ic_planet_asc_small),
    MC(16,
            "天顶",
            R.string.pl_full_name_mc,
            R.string.pl_short_name_mc,
            0xFFFCFFB5,
            R.drawable.ic_planet_mc_small,
            R.drawable.ic_planet_mc_small),
    ;

    /**
     * Stores every argument except shortNameRes, which has no field or getter.
     */
    private PlanetType(int id,
                       String displayName,
                       @StringRes int fullNameRes,
                       @StringRes int shortNameRes, //Not used
                       @ColorInt int colorValue,
                       @DrawableRes int smallIconRes,
                       @DrawableRes int bigIconRes) {
        this.id = id;
        this.displayName = displayName;
        this.fullNameRes = fullNameRes;
        this.colorValue = colorValue;
        this.smallIconRes = smallIconRes;
        this.bigIconRes = bigIconRes;
    }

    int id;
    String displayName;
    @StringRes int fullNameRes;
    @ColorInt int colorValue;
    @DrawableRes int smallIconRes;
    @DrawableRes int bigIconRes;

    /**
     * Zero-based lookup that matches each constant's id, so fromId(15) returns ASC and
     * fromId(p.getId()) gives back p for every constant p.
     */
    public static PlanetType fromId(int id) {
        switch(id) {
            case 0: return SUN;
            case 1: return MOON;
            case 2: return MERCURY;
            case 3: return VENUS;
            case 4: return MARS;
            case 5: return JUPITER;
            case 6: return SATURN;
            case 7: return URANUS;
            case 8: return NEPTUNE;
            case 9: return PLUTO;
            case 10: return CHIRON;
            case 11: return CERES;
            case 12: return PALLAS;
            case 13: return JUNO;
            case 14: return VESTA;
            case 15: return ASC;
            case 16: return MC;
            default:
                // Ids below 0 or above 16 return SUN rather than null.
                return SUN;
        }
    }


    /**
     * One-based lookup that reaches only SUN through PLUTO, so fromOneBasedId(10) returns PLUTO,
     * whose id is 9. Values of 11 and above, 0 and negatives all return SUN, so CHIRON to VESTA,
     * ASC and MC cannot be obtained through it.
     */
    public static PlanetType fromOneBasedId(int id) {
        switch(id) {
            case 1: return SUN;
            case 2: return MOON;
            case 3: return MERCURY;
            case 4: return VENUS;
            case 5: return MARS;
            case 6: return JUPITER;
            case 7: return SATURN;
            case 8: return URANUS;
            case 9: return NEPTUNE;
            case 10: return PLUTO;
            default:
                return SUN;
        }
    }



    public int getBigIconRes() {
        return bigIconRes;
    }

    /**
     * Returns an ARGB colour int, not a colour resource id, so it can be passed directly to
     * Paint.setColor or a view without a resource lookup.
     */
    public int getColor() {
        return colorValue;
    }

    /**
     * Returns a string resource id that must be resolved against a Context, while getDisplayName
     * returns the fixed Chinese label instead.
     */
    public int getFullNameRes() {
        return fullNameRes;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getSmallIconRes() {
        return smallIconRes;
    }


}
