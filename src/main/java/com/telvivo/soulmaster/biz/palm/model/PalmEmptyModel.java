/*
 * Defines an empty class; it holds no state and has no behavior.
 */
package com.telvivo.soulmaster.biz.palm.model;

public class PalmEmptyModel {
}
