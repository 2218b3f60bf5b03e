/*
 * Fixed set of twelve constants, one per entry in the static block, each written into the static
 * array at its index. The second argument runs from 1 to 12, one above the index. toString returns
 * the label. An index of 12 or more would throw during static initialization and leave the class
 * unusable.
 */
package com.dralavo.appbase.wup.ZX;

public final class ZodiacSign
{
    private static ZodiacSign[] __values = new ZodiacSign[12];

    static
    {
        //白羊
        new ZodiacSign(0, 1, "E_SIGN_ARI");

        //金牛
        new ZodiacSign(1, 2, "E_SIGN_TAU");

        //双子
        new ZodiacSign(2, 3, "E_SIGN_GEM");

        //巨蟹
        new ZodiacSign(3, 4, "E_SIGN_CAN");

        //狮子
        new ZodiacSign(4, 5, "E_SIGN_LEO");

        //处女
        new ZodiacSign(5, 6, "E_SIGN_VIR");

        //天秤
        new ZodiacSign(6, 7, "E_SIGN_LIB");

        //天蝎
        new ZodiacSign(7, 8, "E_SIGN_SCO");

        //人马
        new ZodiacSign(8, 9, "E_SIGN_SAG");

        //摩羯
        new ZodiacSign(9, 10, "E_SIGN_CAP");

        //宝瓶
        new ZodiacSign(10, 11, "E_SIGN_AQU");

        //双鱼
        new ZodiacSign(11, 12, "E_SIGN_PIS");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private ZodiacSign(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
