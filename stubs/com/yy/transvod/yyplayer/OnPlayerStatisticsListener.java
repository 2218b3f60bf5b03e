package com.yy.transvod.yyplayer;

import com.yy.transvod.api.VodMonitorMetric;

/**
 * Stand-in for the maker's video player SDK (not served): receives playback statistics.
 */
public interface OnPlayerStatisticsListener {
    void handleHiidoStats(String jsonTemp);

    void handleEagleEyesMetrics(VodMonitorMetric vodMonitorMetric);
}
