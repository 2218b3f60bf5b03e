/*
 * Fixed set of four constants built at class load, each stored at its index in the static array,
 * with the second argument one above the index.
 */
package com.dralavo.appbase.wup.ZX;

public final class SkinTone
{
    private static SkinTone[] __values = new SkinTone[4];

    static
    {
        //浅
        new SkinTone(0, 1, "E_SKIN_TONE_LIGHT");

        //深
        new SkinTone(1, 2, "E_SKIN_TONE_DARK");

        //非常黑
        new SkinTone(2, 3, "E_SKIN_TONE_VERY_DARK");

        //亚洲人
        new SkinTone(3, 4, "E_SKIN_TONE_ASIAN");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private SkinTone(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
