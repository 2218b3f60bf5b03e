/*
 * Fixed set of four constants built at class load and stored by index. The second argument does
 * not follow the index: 0 for the first entry, then 100, 101, 102.
 */
package com.dralavo.appbase.wup.ZX;

public final class PalmLine
{
    private static PalmLine[] __values = new PalmLine[4];

    static
    {
        //虚拟测试结果
        new PalmLine(0, 0, "EPALM_DUMMY");

        //生命线
        new PalmLine(1, 100, "EPALM_LINE_LIFE");

        //爱情线
        new PalmLine(2, 101, "EPALM_LINE_HEART");

        //智慧线
        new PalmLine(3, 102, "EPALM_LINE_HEAD");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private PalmLine(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
