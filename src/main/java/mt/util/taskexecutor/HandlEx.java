package mt.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler with a name, for telling the app's handlers apart in traces.
 */
public class HandlEx extends Handler {
    private final String name;

    public HandlEx(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    @Override
    public String toString() {
        return "HandlEx(" + name + ")";
    }
}
