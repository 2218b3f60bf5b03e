/*
 * Mutable holder pairing a long timestamp with an int count, both public.
 */
package com.telvivo.soulmaster.common.timed;

public class CountedTimestamp {

    public long timestamp;

    public int count;

    public CountedTimestamp(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
