/*
 * Checks read access to external storage in onStart, requests it when missing, and calls
 * onPermissionGranted once it is held; a refusal finishes the host activity. The granted flag ties
 * the two paths together.
 */
package com.dralavo.imageselector;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for storage access when the picker starts; onPermissionGranted runs once it is granted.
 * Without it the picker closes.
 */
public abstract class PermissionFragment extends Fragment {

    /**
     * Set once access is known, so later onStart calls skip the check and onPermissionGranted
     * isn't run again.
     */
    private boolean granted;

    abstract void onPermissionGranted();

    @Override
    public void onStart() {
        super.onStart();
        if (granted) {
            return;
        }
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            granted = true;
            onPermissionGranted();
        } else {
            // Request code 77 is the one onRequestPermissionsResult answers to; results for other
            // codes are ignored.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 77);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 77) {
            return;
        }
        // An empty result array, as when the request is interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            granted = true;
            onPermissionGranted();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
