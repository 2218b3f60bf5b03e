/*
 * Shows short toasts using the application context. The error and success variants show the same
 * plain toast as text, and the resource overloads look up their string first.
 */
package mt.util.toast;

import android.widget.Toast;

import androidx.annotation.StringRes;

import mt.util.RuntimeContext;

/**
 * Plain, error and success toasts.
 */
public final class NorToast {
    private NorToast() {
    }

    public static void text(String text) {
        Toast.makeText(RuntimeContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void text(@StringRes int resId) {
        text(RuntimeContext.getApplicationContext().getString(resId));
    }

    public static void error(@StringRes int resId) {
        text(RuntimeContext.getApplicationContext().getString(resId));
    }

    public static void error(String text) {
        text(text);
    }

    public static void success(String text) {
        text(text);
    }
}
