/*
 * Declares a class with no members; it is not final, so it can be subclassed.
 */
package com.telvivo.soulmaster;

public class EmptyStub {
}
