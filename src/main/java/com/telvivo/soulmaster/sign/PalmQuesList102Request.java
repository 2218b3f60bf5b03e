package com.telvivo.soulmaster.sign;

/**
 * Pins PalmQuesListRequest to palmObj 102, cached as getPalmQuesList_palmObj=102.
 */
public class PalmQuesList102Request extends PalmQuesListRequest {
    public PalmQuesList102Request() {
        super(102);
    }
}
