/*
 * Entry points keep the caller's FeedbackConfig in one static field that getConfig returns to the
 * rest of the module. Both getFragment and openFeedbackActivity reject a null config with
 * IllegalStateException, then replace the stored config. getConfig returns null until one of them
 * has run.
 */
package mt.feedback;

import android.content.Context;

public class FeedbackAPI {

    private static FeedbackConfig config;

    public static FeedbackConfig getConfig() {
        return config;
    }

    public static FeedbackFragment getFragment(Context context, FeedbackConfig config) {
        if (config == null) {
            throw new IllegalStateException("openFeedbackActivity() FeedbackConfig 参数不能为空");
        }
        FeedbackAPI.config = config;
        return FeedbackFragment.newInstance();
    }

    public static void openFeedbackActivity(Context context, FeedbackConfig config) {
        if (config == null) {
            throw new IllegalStateException("openFeedbackActivity() FeedbackConfig 参数不能为空");
        }
        FeedbackAPI.config = config;
        FeedbackActivity.start(context);
    }

}
