/*
 * Extends OneTuple with a second public value. The two-argument constructor marks the pair as not
 * from the network, while the three-argument one takes that flag from the caller.
 */
package com.telvivo.soulmaster.main.horoscope.model;

public class TwoTuple<A, B> extends OneTuple<A> {

    public B second;

    public TwoTuple(A first, B second) {
        super(false, first);
        this.second = second;
    }

    public TwoTuple(boolean fromNet, A first, B second) {
        super(fromNet, first);
        this.second = second;
    }

    @Override
    public String toString() {
        return "TwoTuple{" +
                "second=" + second +
                ", isFromNet=" + fromNet +
                ", first=" + first +
                '}';
    }
}
