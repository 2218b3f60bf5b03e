/*
 * Static helpers: one builds a doubled and rotated copy of a list, two look up a Sign by id with a
 * linear scan, and one maps a luck colour code to a drawable resource.
 */
package com.telvivo.soulmaster.main.horoscope;

import com.telvivo.soulmaster.R;
import com.dralavo.appbase.wup.ZX.Sign;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HoroscopeUtils {

    /**
     * A list that is null or holds at most one item comes back as the same instance. Otherwise the
     * result is a new list twice as long: reverse the items, append a second copy, then move the
     * last item to the front. For A,B,C: reversed gives C,B,A; doubled gives C,B,A,C,B,A; rotated
     * gives A,C,B,A,C,B. The caller's list is not modified.
     */
    public static <T> List<T> makeLoopList(List<T> origin) {
        if (origin == null || origin.size() <= 1) {
            return origin;
        } else {
            List itemsTemp = new ArrayList();
            itemsTemp.addAll(origin);
            //倒序
            Collections.reverse(itemsTemp);
            origin = new ArrayList<>(itemsTemp);
            origin.addAll(itemsTemp);
            origin.add(0, origin.remove(origin.size() - 1));
            return origin;
        }
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1 for a null list or no
     * match.
     */
    public static int indexOfSign(List<Sign> signs, int signId) {
        if (signs == null) {
            return -1;
        }
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = signs.get(i);
            if (sign.id == signId) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Same scan as indexOfSign, but returns the matching Sign itself, or null.
     */
    public static Sign findSign(List<Sign> signs, int signId) {
        if (signs == null) {
            return null;
        }
        Sign result = null;
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = signs.get(i);
            if (sign.id == signId) {
                result = sign;
                break;
            }
        }
        return result;
    }
    
    public static int getLuckColorRes(int color) {
        // Blue is the default, so code 1 and any code outside 2–12 map to it.
        int colorRes = R.drawable.fortune_luck_blue_color;
        switch (color) {
            case 2: {//红色
                colorRes = R.drawable.fortune_luck_red_color;
                break;
            }

            case 3: {//橙色
                colorRes = R.drawable.fortune_luck_orange_color;
                break;
            }

            case 4: {//绿色
                colorRes = R.drawable.fortune_luck_green_color;
                break;
            }

            case 5: {//紫色
                colorRes = R.drawable.fortune_luck_purple_color;
                break;
            }

            case 6: {//黑色
                colorRes = R.drawable.fortune_luck_black_color;
                break;
            }

            case 7: {//灰色
                colorRes = R.drawable.fortune_luck_gray_color;
                break;
            }

            case 8: {//粉色
                colorRes = R.drawable.fortune_luck_pink_color;
                break;
            }

            case 9: {//白色
                colorRes = R.drawable.fortune_luck_white_color;
                break;
            }

            case 10: {//黄色
                colorRes = R.drawable.fortune_luck_yellow_color;
                break;
            }

            case 11: {//棕色
                colorRes = R.drawable.fortune_luck_brown_color;
                break;
            }

            case 12: {//青蓝
                colorRes = R.drawable.fortune_luck_cyan_blue_color;
                break;
            }
        }
        return colorRes;
    }
}
