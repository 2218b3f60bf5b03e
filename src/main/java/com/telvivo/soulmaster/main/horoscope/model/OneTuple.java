/*
 * Generic holder pairing one value with a flag; the repository sets fromNet to true for a live
 * server result and to false for cached data.
 */
package com.telvivo.soulmaster.main.horoscope.model;

public class OneTuple<A> {
    public boolean fromNet;
    public A first;

    public OneTuple(boolean fromNet, A a) {
        first = a;
        this.fromNet = fromNet;
    }

    @Override
    public String toString() {
        return "OneTuple{" +
                "isFromNet=" + fromNet +
                ", first=" + first +
                '}';
    }
}
