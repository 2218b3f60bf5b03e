/*
 * Shows a short toast using the application context; the resource overload looks up its string
 * first.
 */
package mt.util.toast;

import android.widget.Toast;

import androidx.annotation.StringRes;

import mt.util.RuntimeContext;

/**
 * Short toasts.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(String text) {
        Toast.makeText(RuntimeContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(@StringRes int resId) {
        showToast(RuntimeContext.getApplicationContext().getString(resId));
    }
}
