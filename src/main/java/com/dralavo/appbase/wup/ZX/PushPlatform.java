/*
 * Fixed set of six constants built once in the static block, each put in the static array at its
 * index, with the second argument one above it. toString gives back the label string passed to the
 * constructor.
 */
package com.dralavo.appbase.wup.ZX;

public final class PushPlatform
{
    private static PushPlatform[] __values = new PushPlatform[6];

    static
    {
        //苹果
        new PushPlatform(0, 1, "E_PUSH_PLAT_IOS");

        //百度
        new PushPlatform(1, 2, "E_PUSH_PLAT_BAIDU");

        //小米
        new PushPlatform(2, 3, "E_PUSH_PLAT_MI");

        //友盟
        new PushPlatform(3, 4, "E_PUSH_PLAT_UMENG");

        //华为
        new PushPlatform(4, 5, "E_PUSH_PLAT_HW");

        //google
        new PushPlatform(5, 6, "E_PUSH_PLAT_GOOGLE");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private PushPlatform(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
