package mt.service.config

import androidx.lifecycle.LiveData

/**
 * Firebase Remote Config as LiveData (Axis service).
 */
interface IFirebaseRemoteConfig {
    fun <T> getValueLiveData(key: String): LiveData<T>?
}
