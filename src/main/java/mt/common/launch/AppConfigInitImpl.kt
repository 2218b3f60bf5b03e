/*
 * Exposes AppConfigInit through IAppConfigService, forwarding init and sharing its completion
 * LiveData; isInitFinish reports false until the first config refresh sets it.
 */
package mt.common.launch

import android.content.Context
import androidx.lifecycle.LiveData
import mt.service.appconfig.IAppConfigService

class AppConfigInitImpl : IAppConfigService {

    override fun init(context: Context,bssCode:String?) {
        AppConfigInit.initAppConfig(bssCode)
    }

    override fun isInitFinish(): Boolean {
        return AppConfigInit.initFinishLiveData.value ?: false
    }

    override fun isInitLiveData(): LiveData<Boolean> {
        return AppConfigInit.initFinishLiveData
    }

}
