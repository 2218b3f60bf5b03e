/*
 * Shows a share chooser that lists every app resolving the given intent, except packages named in
 * excludes.
 */
package mt.share.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import mt.util.R;
import mt.util.toast.NorToast;

public class OthersShareUtils {

    /**
     * For each resolved activity, a copy of the intent is pinned to that package and class. The
     * first copy becomes the chooser's main intent, and the rest go in EXTRA_INITIAL_INTENTS. If
     * nothing resolves or everything is excluded, it returns without showing anything.
     */
    public static void share(Context context, Intent intent, List<String> excludes) {
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                ActivityInfo activityInfo = info.activityInfo;
                // excludes must be non-null; matching is by exact package name, and a package with
                // several matching activities gets one entry per activity.
                if (excludes.contains(activityInfo.packageName)) {
                    continue;
                }
                Intent targetedShare = new Intent(intent);
                targetedShare.setPackage(activityInfo.packageName);
                targetedShare.setClassName(activityInfo.packageName,
                    activityInfo.name);

                targetedShareIntents.add(targetedShare);
            }
            if (targetedShareIntents.isEmpty()) {
                return;
            }

            Intent chooserIntent =
                Intent.createChooser(
                    targetedShareIntents.remove(0),
                    context.getString(R.string.str_share_to));

            if (chooserIntent == null) {
                return;
            }
            chooserIntent
                .putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[] {}));
            try {
                context.startActivity(chooserIntent);
            } catch (ActivityNotFoundException ex) {
                NorToast.error("Can't find share component to share");
            }
        }
    }
}
