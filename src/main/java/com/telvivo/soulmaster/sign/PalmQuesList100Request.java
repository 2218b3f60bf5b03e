package com.telvivo.soulmaster.sign;

/**
 * Pins PalmQuesListRequest to palmObj 100, cached as getPalmQuesList_palmObj=100.
 */
public class PalmQuesList100Request extends PalmQuesListRequest {
    public PalmQuesList100Request() {
        super(100);
    }
}
