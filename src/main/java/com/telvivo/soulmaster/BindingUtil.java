/*
 * Declares an empty final class with one empty nested final class.
 */
package com.telvivo.soulmaster;

public final class BindingUtil {

    public static final class BindingOption {
    }
}
