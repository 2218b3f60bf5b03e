/*
 * Fixed set of five constants built once when the class loads. Each constructor call stores the
 * label and places the instance in the static array at its index.
 */
package com.dralavo.appbase.wup.ZX;

public final class FortuneAspect
{
    private static FortuneAspect[] __values = new FortuneAspect[5];

    static
    {
        //whole
        new FortuneAspect(0, 1, "EFORTUNE_WHOLE");

        //love
        new FortuneAspect(1, 2, "EFORTUNE_LOVE");

        //career
        new FortuneAspect(2, 3, "EFORTUNE_CAREER");

        //wealth
        new FortuneAspect(3, 4, "EFORTUNE_WEALTH");

        //health
        new FortuneAspect(4, 5, "EFORTUNE_HEALTH");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private FortuneAspect(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    /**
     * Holds the label returned by toString; the constructor replaces the empty default.
     */
    private String __T = new String();
}
