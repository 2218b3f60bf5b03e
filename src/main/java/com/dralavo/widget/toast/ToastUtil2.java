/*
 * Shows long-duration messages through one shared Toast with a custom layout. ensureToast builds
 * the Toast and finds its text view on the first call, using the context returned by
 * RuntimeContext.getContext(). Every public method calls it first and then one of the two
 * showToast overloads, which overwrite the shared text and duration and show it again. Integer
 * arguments are treated as string resource ids, and strings are shown as given.
 */
package com.dralavo.widget.toast;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

import resources.app.widget.R;

public class ToastUtil2 {

    /**
     * Text view inside the inflated toast layout. It stays null until ensureToast has run, which
     * is why showToast must come after it.
     */
    private static TextView messageView;
    private static Toast toast;

    private static void ensureToast() {
        // Created only once, so later calls change and reshow the same Toast instance.
        if (toast == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            toast = new Toast(RuntimeContext.getContext());
            View v = LayoutInflater.from(RuntimeContext.getContext()).inflate(R.layout.app_toast_layout, null);
            messageView = v.findViewById(R.id.toast_text_tv);
            toast.setView(v);
        }
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongResource(@StringRes int msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongRes(@StringRes int msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongString(String msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongText(String msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongMessage(String msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * 以长时长显示消息。
     *
     * @param msg 消息内容
     */
    public static void showLongResId(@StringRes int msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * Same path as the resource-id variants: msgId goes to TextView.setText(int), so it must be a
     * valid string resource.
     */
    public static void showLong(int msgId) {
        ensureToast();
        showToast(msgId, Toast.LENGTH_LONG);
    }

    public static void showLong(String msg) {
        ensureToast();
        showToast(msg, Toast.LENGTH_LONG);
    }

    private static void showToast(@StringRes int msgId, int length) {
        messageView.setText(msgId);
        toast.setDuration(length);
        toast.show();
    }

    private static void showToast(String msg, int length) {
        messageView.setText(msg);
        toast.setDuration(length);
        toast.show();
    }
}
