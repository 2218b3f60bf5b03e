/*
 * Handles one runtime permission at a time. request checks whether the permission is already held;
 * if not, it stores the grant and deny callbacks under the request code and asks the system
 * through the activity or the fragment. The host must forward its onRequestPermissionsResult to
 * handleResult, which takes the callbacks for that code out of the map and runs one of them.
 */
package com.telvivo.soulmaster.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Asks for one runtime permission and runs onGranted or onDenied once the answer comes back
 * through handleResult. A permission already held runs onGranted at once.
 */
public class PermissionHelper {

    /**
     * Maps each request code to the pair {onGranted, onDenied}. A second request with the same
     * code, made before its result arrives, replaces the first pair, and the first pair's
     * callbacks then never run.
     */
    private final SparseArray<Runnable[]> pending = new SparseArray<>();

    public void request(Activity activity, String permission, int requestCode, Runnable onGranted, Runnable onDenied) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            run(onGranted);
            return;
        }
        pending.put(requestCode, new Runnable[]{onGranted, onDenied});
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void request(Fragment fragment, String permission, int requestCode, Runnable onGranted, Runnable onDenied) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            run(onGranted);
            return;
        }
        pending.put(requestCode, new Runnable[]{onGranted, onDenied});
        // Fragment.requestPermissions delivers the answer to the fragment's own
        // onRequestPermissionsResult, so the fragment, not the activity, must pass it on to
        // handleResult.
        fragment.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Codes this helper did not ask for are ignored.
     */
    public void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Runnable[] callbacks = pending.get(requestCode);
        if (callbacks == null) {
            return;
        }
        // The pair is removed before either callback runs, so a repeated result for the same code
        // is ignored and a callback runs at most once.
        pending.remove(requestCode);
        // A grant needs at least one result and every result granted. An empty array, as from an
        // interrupted request, counts as denied, and so does {GRANTED, DENIED}.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        run(granted ? callbacks[0] : callbacks[1]);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK starts the settings page in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static void run(Runnable runnable) {
        // Either callback may be null, and then nothing runs.
        if (runnable != null) {
            runnable.run();
        }
    }
}
