/*
 * Fixed set of three constants built at class load and stored by index; here the second argument
 * equals the index, starting at 0.
 */
package com.dralavo.appbase.wup.ZX;

public final class Gender
{
    private static Gender[] __values = new Gender[3];

    static
    {
        //女
        new Gender(0, 0, "E_SEX_FEMALE");

        //男
        new Gender(1, 1, "E_SEX_MALE");

        //未知
        new Gender(2, 2, "E_SEX_UNKNOWN");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private Gender(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
