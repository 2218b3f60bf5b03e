/*
 * The public share methods lead into two paths: shareImage for an image file and shareToApp for
 * plain text, and both end in launch. shareImage checks that the file exists, wraps it in a Uri
 * with read permission granted, and then either targets one package or wraps the intent in a
 * titled chooser. launch adds NEW_TASK when the context is not an activity and turns a failed
 * start into a toast.
 */
package com.telvivo.soulmaster.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvivo.soulmaster.R;

import java.io.File;

/**
 * Hands an image file or a text to one app with ACTION_SEND, or to the system chooser. Files go
 * out through the app's FileProvider (authority package name plus ".fileprovider").
 */
public class ShareAppLauncher {

    public static void shareToInstagram(Activity activity, String imagePath) {
        shareImage(activity, "com.instagram.android", imagePath);
    }

    public static void shareToWhatsapp(Activity activity, String imagePath) {
        shareImage(activity, "com.whatsapp", imagePath);
    }

    /**
     * No package: every app that takes an image is offered in the chooser.
     */
    public static void shareToOthers(Activity activity, String imagePath) {
        shareImage(activity, null, imagePath);
    }

    public static void shareToApp(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null package leaves the intent implicit, so any app that accepts plain text can
        // receive it.
        intent.setPackage(packageName);
        launch(context, intent);
    }

    private static void shareImage(Activity activity, String packageName, String imagePath) {
        // A null or missing path stops here with the share-error toast, and no intent is sent.
        if (imagePath == null || !new File(imagePath).exists()) {
            Toast.makeText(activity, R.string.vm_share_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(activity, new File(imagePath)));
        // This flag lets the receiving app read the content Uri without holding a storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // setPackage restricts ACTION_SEND to that one app; if the app is not installed, the
        // failed start is caught in launch.
        if (packageName != null) {
            intent.setPackage(packageName);
            launch(activity, intent);
        } else {
            launch(activity, Intent.createChooser(intent, activity.getString(R.string.str_share_to)));
        }
    }

    private static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * A missing target app shows a toast instead of crashing.
     */
    private static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.str_share_failed_with_no_target_app, Toast.LENGTH_SHORT).show();
        }
    }
}
