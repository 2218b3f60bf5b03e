/*
 * Measures named steps with the monotonic elapsedRealtime clock. start records when a step begins,
 * stop turns that into a cost, and toString joins the costs in the order steps were first stopped,
 * e.g. " upload zip=120ms send=40ms".
 */
package mt.util;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times named steps of one job; toString lists each step's milliseconds.
 */
public class Ticker {
    private final String mName;
    private final Map<String, Long> mStarts = new LinkedHashMap<>();
    private final Map<String, Long> mCosts = new LinkedHashMap<>();

    public Ticker(String name) {
        mName = name;
    }

    /** Starts a step; log says whether to log it now. */
    public void start(String step, boolean log) {
        // Starting a step again before stopping it overwrites the earlier start time.
        mStarts.put(step, SystemClock.elapsedRealtime());
        if (log) {
            mt.util.log.MLog.debug("Ticker", "%s %s start", mName, step);
        }
    }

    public void stop(String step, boolean log) {
        // Removing the start means that a second stop of the same step, or a stop with no start,
        // records nothing.
        Long start = mStarts.remove(step);
        if (start != null) {
            // Timing a step again replaces its cost but keeps the step's first place in the
            // listing.
            mCosts.put(step, SystemClock.elapsedRealtime() - start);
            if (log) {
                mt.util.log.MLog.debug("Ticker", "%s %s %dms", mName, step, mCosts.get(step));
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(" ").append(mName);
        for (Map.Entry<String, Long> e : mCosts.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue()).append("ms");
        }
        return sb.toString();
    }
}
