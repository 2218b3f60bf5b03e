/*
 * Fixed set of six constants built once when the class loads, each registered in the static array
 * at the index passed first, with the second argument one above the index. toString returns the
 * stored label. The array length of 6 caps how many constants can be registered.
 */
package com.dralavo.appbase.wup.ZX;

public final class SignCharacterItem2
{
    private static SignCharacterItem2[] __values = new SignCharacterItem2[6];

    static
    {
        //总体特征
        new SignCharacterItem2(0, 1, "ESIGN_CHARACTER_ITEM_OVERALL");

        //积极特质
        new SignCharacterItem2(1, 2, "ESIGN_CHARACTER_ITEM_POSITIVE_TRAITS");

        //消极特质
        new SignCharacterItem2(2, 3, "ESIGN_CHARACTER_ITEM_NEGATIVE_TRAITS");

        //吸引男性
        new SignCharacterItem2(3, 4, "ESIGN_CHARACTER_ITEM_ATTRACT_MAN");

        //吸引女性
        new SignCharacterItem2(4, 5, "ESIGN_CHARACTER_ITEM_ATTRACT_WOMAN");

        new SignCharacterItem2(5, 6, "ESIGN_CHARACTER_ITEM_FAMOUS_CAPRICORNS");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private SignCharacterItem2(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
