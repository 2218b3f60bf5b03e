/*
 * Fixed set of three named constants, each built once in the static block and stored in a shared
 * array at the index it is given; toString returns the constant's label.
 */
package com.dralavo.appbase.wup.ZX;

public final class DressStyle
{
    private static DressStyle[] __values = new DressStyle[3];

    static
    {
        new DressStyle(0, 1, "E_PROF_DRESS_WHITE");

        new DressStyle(1, 2, "E_PROF_DRESS_STUDENT");

        new DressStyle(2, 3, "E_PROF_DRESS_LEISURE");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private DressStyle(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
