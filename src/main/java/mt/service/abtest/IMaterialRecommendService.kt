/*
 * Contract for building a recommendation view inside an Activity, which may return null.
 */
package mt.service.abtest

import android.app.Activity
import android.view.View
import androidx.annotation.Keep

@Keep
interface IMaterialRecommendService {
    fun createLayout(context: Activity): View?
}
