/*
 * Declares an empty public class with no fields, constants or methods.
 */
package com.telvivo.soulmaster.biz.astrolabe;

public class AstrolabeConstants {
}
