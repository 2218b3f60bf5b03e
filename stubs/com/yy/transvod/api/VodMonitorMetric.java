package com.yy.transvod.api;

/**
 * Stand-in for the maker's video player SDK (not served): playback metrics handed to the listener.
 */
public class VodMonitorMetric {
    public String url;
    public long firstFrameMs;
}
