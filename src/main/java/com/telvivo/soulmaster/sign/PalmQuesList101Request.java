package com.telvivo.soulmaster.sign;

/**
 * Pins PalmQuesListRequest to palmObj 101, cached as getPalmQuesList_palmObj=101.
 */
public class PalmQuesList101Request extends PalmQuesListRequest {
    public PalmQuesList101Request() {
        super(101);
    }
}
