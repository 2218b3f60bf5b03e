package com.yy.hiidostatis.api;

/**
 * Stand-in for the maker's analytics options (see HiidoSDK): app key, app id, source and version.
 */
public class StatisOption {
    private String appKey;
    private String appId;
    private String from;
    private String ver;

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    @Override
    public String toString() {
        return appKey + "/" + appId + "/" + from + "/" + ver;
    }
}
