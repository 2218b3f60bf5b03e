/*
 * Declares a final class with no fields, constructors or methods.
 */
package com.telvivo.soulmaster;

public final class EmptyFinalStub {
}
