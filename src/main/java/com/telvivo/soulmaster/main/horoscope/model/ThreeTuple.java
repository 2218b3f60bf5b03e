/*
 * Extends TwoTuple with a third public value. The only constructor is protected and leaves first
 * and second null with fromNet false, so the values come from assigning the public fields.
 */
package com.telvivo.soulmaster.main.horoscope.model;

public class ThreeTuple<A, B, C> extends TwoTuple<A, B> {

    public C third;

    @Override
    public String toString() {
        return "ThreeTuple{" +
                "third=" + third +
                ", second=" + second +
                ", isFromNet=" + fromNet +
                ", first=" + first +
                '}';
    }

    protected ThreeTuple() {
        super(null, null);
    }
}
