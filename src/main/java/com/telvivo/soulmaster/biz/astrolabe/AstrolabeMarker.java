/*
 * Declares a public interface that has no methods or constants.
 */
package com.telvivo.soulmaster.biz.astrolabe;

public interface AstrolabeMarker {
}
