/*
 * Gives activities a permission request that runs one callback when the permission is granted and
 * another when it is denied. The system's result is routed back through the same helper object.
 */
package com.telvivo.soulmaster.common;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralavo.appbase.ui.BizBaseActivity;

public abstract class BizPermissionBaseActivity extends BizBaseActivity {

    /**
     * Created on the first request and kept for the activity's life; until then, results are not
     * forwarded.
     */
    PermissionHelper permissionHelper;


    public void requestPermission(String permission, int requestCode, Runnable onGranted, Runnable onDenied) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        permissionHelper.request(this, permission, requestCode, onGranted, onDenied);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void goToAppSettings()
    {
        PermissionHelper.openAppSettings(this);
    }

    /**
     * Forwarding happens after the framework's own handling, and only when a request was made
     * through this class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper!=null)
        {

            permissionHelper.handleResult(this, requestCode, permissions, grantResults);
        }
    }
}
