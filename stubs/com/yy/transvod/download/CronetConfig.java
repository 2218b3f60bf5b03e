package com.yy.transvod.download;

/**
 * Stand-in for the maker's video player SDK (not served): the network stack's settings as JSON.
 */
public class CronetConfig {
    public final String config;

    public CronetConfig(String config) {
        this.config = config;
    }
}
