/*
 * Fixed set of twelve constants, each built once in the static block and written into the static
 * array at its index. The second argument runs one above the index, 1 to 12. The array is sized
 * 12, so adding a constant also means enlarging it.
 */
package com.dralavo.appbase.wup.ZX;

public final class HouseType2
{
    private static HouseType2[] __values = new HouseType2[12];

    static
    {
        new HouseType2(0, 1, "E_HOUSE_PERSONALITY");

        new HouseType2(1, 2, "E_HOUSE_MONEY");

        new HouseType2(2, 3, "E_HOUSE_COMMUNICATION");

        new HouseType2(3, 4, "E_HOUSE_HOME");

        new HouseType2(4, 5, "E_HOUSE_CHILDREN");

        new HouseType2(5, 6, "E_HOUSE_SERVANTS");

        new HouseType2(6, 7, "E_HOUSE_MARRIAGE");

        new HouseType2(7, 8, "E_HOUSE_DEATH");

        new HouseType2(8, 9, "E_HOUSE_JOURNEYS");

        new HouseType2(9, 10, "E_HOUSE_CAREER");

        new HouseType2(10, 11, "E_HOUSE_FRIENDS");

        new HouseType2(11, 12, "E_HOUSE_TROUBLES");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private HouseType2(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
