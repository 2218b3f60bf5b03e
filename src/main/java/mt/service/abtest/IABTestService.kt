/*
 * Declares the A/B test service contract, covering initialization with app identifiers, readiness
 * as a flag or observable LiveData, and experiment variant queries.
 */
package mt.service.abtest

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IABTestService {
    fun initABTest(context: Context, appid: String, hiidoAppkey: String)
    fun isInitFinish(): Boolean
    /**
     * Observers can react when initialization completes instead of polling isInitFinish.
     */
    fun isInitFinishLiveData(): LiveData<Boolean>
    fun watermarkTestDefault(): Boolean
    fun watermarkTestPlanA(): Boolean
    fun makeDialogIsQuality():Boolean
    fun purchaseVideoTest():Int
    fun bannerABTest():Int
    fun abtestConfig(): Map<String,String>
}
