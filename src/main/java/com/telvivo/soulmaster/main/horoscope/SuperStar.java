/*
 * Holds a display name, drawable id and order for one star entry, and lazily builds a single
 * shared list of twelve such entries.
 */
package com.telvivo.soulmaster.main.horoscope;

import com.telvivo.soulmaster.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SuperStar implements Serializable {
    public String name;
    public int imageRes;
    /**
     * 顺序
     */
    public int order;

    /**
     * Public and mutable: getSuperStars returns this same list object on every later call, so
     * changes made by any caller are seen by all callers.
     */
    public static List<SuperStar> superStars;

    /**
     * Leaves all fields at their defaults: a null name, and 0 for the image and the order.
     */
    public SuperStar() {
    }

    /**
     * Builds the list on the first call while superStars is null, and returns the cached list
     * afterwards; setting superStars to null makes the next call rebuild it.
     */
    public static List<SuperStar> getSuperStars() {
        if (superStars != null) {
            return superStars;
        }
        superStars = new ArrayList<>();
        superStars.add(new SuperStar("Robert Downey", new Date("1965/4/4").getTime(), R.drawable.superstar_downey, 1));
        superStars.add(new SuperStar("Adele", new Date("1988/5/5").getTime(), R.drawable.superstar_adele, 2));
        superStars.add(new SuperStar("Angelina Julie", new Date("1963/6/4").getTime(), R.drawable.superstar_angelina, 3));
        superStars.add(new SuperStar("Tom Cruise", new Date("1962/7/3").getTime(), R.drawable.superstar_tom_cruise, 4));
        superStars.add(new SuperStar("Jennifer Lawrence", new Date("1990/8/15").getTime(), R.drawable.superstar_jennifer_lawrence, 5));
        superStars.add(new SuperStar("Beyoncé", new Date("1981/9/4").getTime(), R.drawable.superstar_beyonce, 6));
        superStars.add(new SuperStar("Matt Damon", new Date("1970/10/8").getTime(), R.drawable.superstar_matt_damon, 7));
        superStars.add(new SuperStar("Leonardo DiCaprio", new Date("1974/11/11").getTime(), R.drawable.superstar_leonardo_dicaprio, 8));
        superStars.add(new SuperStar("Taylor Swift", new Date("1989/12/13").getTime(), R.drawable.superstar_taylor_swift, 9));
        superStars.add(new SuperStar("Nicolas Cage", new Date("1964/1/7").getTime(), R.drawable.superstar_nicolas_cage, 10));
        superStars.add(new SuperStar("Tom Hiddleston", new Date("1981/2/9").getTime(), R.drawable.superstar_tom_hiddleston, 11));
        superStars.add(new SuperStar("Justin Bieber", new Date("1994/3/1").getTime(), R.drawable.superstar_justin_bieber, 12));
        return superStars;
    }

    /**
     * Keeps the name, image resource and order on the instance.
     */
    public SuperStar(String name, long timeMills, int imageRes, int order) {
        this.name = name;
        this.imageRes = imageRes;
        this.order = order;
    }
}
