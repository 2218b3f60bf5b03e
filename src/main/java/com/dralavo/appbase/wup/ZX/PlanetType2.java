/*
 * Fixed set of ten constants, each built once when the class loads and stored in the static array
 * at its index, with the second argument one above the index. toString returns the stored label. A
 * new constant needs an unused index below the array length of 10, or the static block throws and
 * the class fails to load.
 */
package com.dralavo.appbase.wup.ZX;

public final class PlanetType2
{
    private static PlanetType2[] __values = new PlanetType2[10];

    static
    {
        //太阳
        new PlanetType2(0, 1, "E_PLANET_SUN");

        //月亮
        new PlanetType2(1, 2, "E_PLANET_MOON");

        //水星
        new PlanetType2(2, 3, "E_PLANET_MERC");

        //金星
        new PlanetType2(3, 4, "E_PLANET_VENU");

        //火星
        new PlanetType2(4, 5, "E_PLANET_MARS");

        //木星
        new PlanetType2(5, 6, "E_PLANET_JUPI");

        //土星
        new PlanetType2(6, 7, "E_PLANET_SATU");

        //天王星
        new PlanetType2(7, 8, "E_PLANET_URAN");

        //海王星
        new PlanetType2(8, 9, "E_PLANET_NEPT");

        //冥王星
        new PlanetType2(9, 10, "E_PLANET_PLUT");
    }


    @Override
    public String toString()
    {
        return __T;
    }

    private PlanetType2(int index, int val, String s)
    {
        __T = s;
        __values[index] = this;
    }

    private String __T = new String();
}
