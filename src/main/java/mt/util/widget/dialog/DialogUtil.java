/*
 * Shows an AppCompat alert with OK and Cancel buttons in a single call. It passes 0 for OK and 1
 * for Cancel to the caller's listener in place of the platform's button codes.
 */
package mt.util.widget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Plain confirmation dialogs.
 */
public class DialogUtil {
    /**
     * The listener gets which = 0 for OK and 1 for Cancel.
     */
    public static void showOkCancelDialog(Activity activity, String title, String content, String ok, String cancel,
                                          final DialogInterface.OnClickListener listener, boolean cancelable) {
        // show() builds and displays the dialog at once, and nothing is returned to the caller.
        // When cancelable is false, the back key does not close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(ok, (dialog, which) -> listener.onClick(dialog, 0))
                .setNegativeButton(cancel, (dialog, which) -> listener.onClick(dialog, 1))
                .setCancelable(cancelable)
                .show();
    }
}
