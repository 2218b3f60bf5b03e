/*
 * Opens the system chooser for a share intent while leaving out chosen packages. startChooser asks
 * PackageManager for every activity that handles the intent and builds one explicit copy of the
 * intent for each activity whose package is not excluded. It passes the first copy to
 * Intent.createChooser and the rest as EXTRA_INITIAL_INTENTS. When no activity handles the intent,
 * or all of them are excluded, it returns without showing anything.
 */
package com.telvivo.soulmaster.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.widget.Toast;

import com.telvivo.soulmaster.R;

import java.util.ArrayList;
import java.util.List;

public class ShareChooser {

    /**
     * 启动分享选择界面
     */
    public static void startChooser(Context context, Intent shareIntent, ArrayList<String> excludePackageArr) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(shareIntent, 0);
        if (activities.isEmpty()) {
            return;
        }
        List<Intent> targetIntents = new ArrayList<>();
        for (ResolveInfo ri : activities) {
            ActivityInfo ai = ri.activityInfo;
            // excludePackageArr must not be null. Listing a package drops every activity of that
            // package.
            if (excludePackageArr.contains(ai.packageName)) {
                continue;
            }
            Intent targetIntent = new Intent(shareIntent);
            targetIntent.setPackage(ai.packageName);
            targetIntent.setClassName(ai.packageName, ai.name);
            targetIntents.add(targetIntent);
        }
        if (targetIntents.isEmpty()) {
            return;
        }

        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), context.getString(R.string.str_share_to));
        if (chooserIntent == null) {
            return;
        }

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
        try {
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            // A duration of 1 equals Toast.LENGTH_LONG. A failed launch is shown to the user as a
            // toast and not rethrown.
            Toast.makeText(context, context.getString(R.string.str_share_failed_with_no_target_app), 1).show();
        }
    }
}
