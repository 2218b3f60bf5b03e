package com.yy.hiidostatis.defs;

import android.content.Context;
import android.util.Log;

import com.yy.hiidostatis.api.StatisOption;

/**
 * Stand-in for the maker's secondary analytics reporter: events are only written to the log.
 */
public class StatisAPI {
    private static final String TAG = "StatisAPI";
    private StatisOption option;

    public void init(Context context, StatisOption option) {
        this.option = option;
    }

    public void reportCountEvent(long uid, String eventId, String label) {
        Log.i(TAG, option + " event " + eventId + " " + label);
    }
}
