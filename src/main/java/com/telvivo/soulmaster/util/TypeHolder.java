/*
 * Holds an empty generic interface, Callback2, which declares no methods.
 */
package com.telvivo.soulmaster.util;

public class TypeHolder {
    public interface Callback2<T> {

    }
}
