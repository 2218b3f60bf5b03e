/*
 * Fixed set of five constants built once when the class loads, each registered in the static array
 * at its index. The second argument doubles at each step (1, 2, 4, 8, 16) while the index counts
 * up by one.
 */
package com.dralavo.appbase.wup.ZX;

public final class FortunePeriod
{
    private static FortunePeriod[] __values = new FortunePeriod[5];

    static
    {
        //today
        new FortunePeriod(0, 1, "E_FORTUNE_TODAY");

        //tomorrow
        new FortunePeriod(1, 2, "E_FORTUNE_TOMORROW");

        //weekly
        new FortunePeriod(2, 4, "E_FORTUNE_WEEKLY");

        //monthly
        new FortunePeriod(3, 8, "E_FORTUNE_MONTHLY");

        //yearly
        new FortunePeriod(4, 16, "E_FORTUNE_YEARLY");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private FortunePeriod(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
