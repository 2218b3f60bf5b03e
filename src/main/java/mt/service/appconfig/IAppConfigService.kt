/*
 * Starts app configuration through init, then reports completion as a flag or as observable
 * LiveData.
 */
package mt.service.appconfig

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface IAppConfigService {
    /**
     * 初始化完成
     */
    fun isInitFinish(): Boolean

    fun isInitLiveData(): LiveData<Boolean>

    fun init(context: Context, bssCode: String?)
}
