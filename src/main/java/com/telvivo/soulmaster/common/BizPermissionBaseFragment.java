/*
 * Fragment version of the activity permission base. Requests pass the fragment itself to a lazily
 * created helper, while results and settings navigation use the host activity.
 */
package com.telvivo.soulmaster.common;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.dralavo.appbase.ui.BizBaseFragment;

public abstract class BizPermissionBaseFragment extends BizBaseFragment {

    /**
     * Created on the first requestPermission call; a result that arrives before then is not
     * forwarded.
     */
    PermissionHelper permissionHelper;


    public void requestPermission(String permission, int requestCode, Runnable onGranted, Runnable onDenied) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        permissionHelper.request(this, permission, requestCode, onGranted, onDenied);
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    public void goToAppSettings() {
        FragmentActivity activity = getActivity();
        if (activity!=null)
        {

            PermissionHelper.openAppSettings(activity);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper!=null)
        {
            FragmentActivity activity = getActivity();
            // A result that arrives while the fragment is detached is dropped, so neither callback
            // runs for that request.
            if (activity != null)
            {
                permissionHelper.handleResult(activity, requestCode, permissions, grantResults);
            }
        }
    }
}
