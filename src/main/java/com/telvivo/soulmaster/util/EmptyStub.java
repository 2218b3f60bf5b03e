/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.telvivo.soulmaster.util;

public class EmptyStub {



}
