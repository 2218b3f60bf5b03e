/*
 * Turns house cusp and planet positions, each given as a sign plus degree and minute, into single
 * angles on a 360-degree circle, then helps place them on a round chart. The array builders and
 * the ascendant and midheaven lookups share one formula: sign id * 30 + degree + minute / 60.
 * toCartesian maps an angle and radius to x and y, and separateOverlapping nudges angles that sit
 * too close so their marks do not stack.
 */
package com.telvivo.soulmaster.biz.astrolabe.chart;

import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.telvivo.soulmaster.biz.astrolabe.bean.HouseType;
import com.telvivo.soulmaster.biz.astrolabe.bean.PlanetType;
import com.dralavo.appbase.wup.ZX.HousePos;
import com.dralavo.appbase.wup.ZX.PlanetPos;

import java.util.Arrays;
import java.util.List;

public class ChartMath {
    @io.reactivex.annotations.Nullable
    public static float[] houseDegrees(List<HousePos> housePositions) {
        if (housePositions == null) {
            return null;
        }

        float[] degrees = new float[housePositions.size()];
        for (int i = 0; i < housePositions.size(); i++) {
            HousePos p = housePositions.get(i);
            HouseType house = HouseType.fromOneBasedId(p.house);
            HoroscopeType horoscope = HoroscopeType.fromOneBasedId(p.sign);

            float degree = horoscope.getId() * 30 + p.degree + p.minute / 60F;
            degrees[house.getId()] = degree;
        }

        return degrees;
    }

    public static float ascendantDegree(List<HousePos> housePositions) {
        if (housePositions != null) {
            for (int i = 0; i < housePositions.size(); i++) {
                HousePos p = housePositions.get(i);
                HouseType house = HouseType.fromOneBasedId(p.house);
                if (house == HouseType.FIRST) {
                    HoroscopeType horoscope = HoroscopeType.fromOneBasedId(p.sign);
                    float degree = horoscope.getId() * 30 + p.degree + p.minute / 60F;
                    return degree;
                }
            }
        }

        // Returns 0 both for a null list and when no entry is the first house, so callers cannot
        // tell either case apart from a cusp at exactly 0 degrees.
        return 0;
    }


    public static float midheavenDegree(List<HousePos> housePositions) {
        if (housePositions != null) {
            for (int i = 0; i < housePositions.size(); i++) {
                HousePos p = housePositions.get(i);
                HouseType house = HouseType.fromOneBasedId(p.house);
                if (house == HouseType.TENTH) {
                    HoroscopeType horoscope = HoroscopeType.fromOneBasedId(p.sign);
                    float degree = horoscope.getId() * 30 + p.degree + p.minute / 60F;
                    return degree;
                }
            }
        }

        // Same fallback as ascendantDegree: 0 when the list is null or has no tenth house.
        return 0;
    }

    @io.reactivex.annotations.Nullable
    public static float[] planetDegrees(List<PlanetPos> planetPositions) {
        if (planetPositions == null) {
            return null;
        }

        float[] degrees = new float[planetPositions.size()];
        for (int i = 0; i < planetPositions.size(); i++) {
            PlanetPos p = planetPositions.get(i);
            PlanetType planet = PlanetType.fromOneBasedId(p.planet);
            HoroscopeType horoscope = HoroscopeType.fromOneBasedId(p.sign);

            float degree = horoscope.getId() * 30 + p.deg + p.min / 60F;
            degrees[planet.getId()] = degree;
        }

        return degrees;
    }

    @io.reactivex.annotations.Nullable
    public static int[] planetSignIndices(List<PlanetPos> planetPositions) {
        if (planetPositions == null) {
            return null;
        }

        int[] indices = new int[planetPositions.size()];
        for (int i = 0; i < planetPositions.size(); i++) {
            PlanetPos p = planetPositions.get(i);
            PlanetType planet = PlanetType.fromOneBasedId(p.planet);

            indices[planet.getId()] = planet.getColor();
        }

        return indices;
    }

    /**
     * 极坐标转直角坐标，角度（度）从X轴正半轴开始计算
     */
    public static float[] toCartesian(float radius, float degree) {
        float x;
        float y;

        // Exact axis angles skip the trig path, so 90 gives exactly (0, radius) instead of a
        // cosine near zero; a negative input keeps its sign after %, so -90 falls to the trig
        // branch.
        float d = degree % 360;
        if (d == 0 || d == 180) {
            x = d == 0 ? radius : -radius;
            y = 0;
        } else if (d == 90 || d == 270) {
            x = 0;
            y = d == 270 ? -radius : radius;
        } else {
            double rad = degree * Math.PI / 180;
            x = (float) (Math.cos(rad) * radius);
            y = (float) (radius * Math.sin(rad));
        }

        return new float[]{x, y};
    }

    /**
     * 把圆上相距小于阈值的角度错开，防止点叠合
     */
    public static float[] separateOverlapping(float[] degrees, float threshold) {
        int length = degrees.length;

        IndexedValue[] indexedValues = new IndexedValue[length];
        for (int i = 0; i < length; i++) {
            indexedValues[i] = new IndexedValue(i, degrees[i]);
        }

        // Sorting lets each value be compared only with its sorted neighbour; a moved value feeds
        // the next check, so with threshold 5 the values 10, 12, 13 become 10, 15, 20, and results
        // are not wrapped back below 360.
        Arrays.sort(indexedValues, (o1, o2) -> o1.value > o2.value ? 1 : o1.value < o2.value ? -1 : 0);
        for (int i = 1; i < length; i++) {
            float currValue = indexedValues[i].value;
            float prevValue = indexedValues[i - 1].value;

            if (isCloseOnCircle(currValue, prevValue, threshold)) {
                indexedValues[i].value = indexedValues[i - 1].value + threshold;
            }
        }

        // 恢复原来的顺序
        Arrays.sort(indexedValues, (o1, o2) -> o1.index > o2.index ? 1 : o1.index < o2.index ? -1 : 0);
        float[] newDegrees = new float[length];
        for (int i = 0; i < length; i++) {
            newDegrees[i] = indexedValues[i].value;
        }

        return newDegrees;
    }

    /**
     * The 360 terms catch pairs across the 0 mark when val1 is the smaller one: 1 and 359 differ
     * by 1 + 360 - 359 = 2.
     */
    private static boolean isCloseOnCircle(float val1, float val2, float threshold) {
        return Math.abs(val1 - val2) < threshold ||
                Math.abs(val1 + 360 - val2) < threshold ||
                Math.abs(val1 - val2 + 360) < threshold;
    }

    static class IndexedValue {
        int index;
        float value;

        IndexedValue(int index, float value) {
            this.index = index;
            this.value = value;
        }
    }
}
