/*
 * Launches ShareActivity with the ShareIntent stored under the "share_intent" extra.
 * startShareActivity starts it plainly from a Context, while startStartActivityForResult starts it
 * for a result from an Activity.
 */
package mt.share.service

import android.app.Activity
import android.content.Context
import android.content.Intent

import mt.share.ShareActivity
import mt.share.util.ShareIntent

class ShareResultServiceImpl : IShareResultService {
    override fun startShareActivity(context: Context?, shareIntent: ShareIntent) {
        val intent =  Intent(context , ShareActivity::class.java)
            intent.putExtra("share_intent",shareIntent)
        context?.startActivity(intent)
    }

    override fun startStartActivityForResult(activity: Activity, shareIntent: ShareIntent) {
        val intent =  Intent(activity , ShareActivity::class.java)
            intent.putExtra("share_intent",shareIntent)
        // The result returns to this activity's onActivityResult tagged with
        // shareIntent.requestCode, so the caller must match on that same value.
        activity.startActivityForResult(intent,shareIntent.requestCode)
    }


}
