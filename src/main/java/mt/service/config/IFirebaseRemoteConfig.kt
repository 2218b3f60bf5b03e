package mt.service.config

import androidx.lifecycle.MutableLiveData

/**
 * Firebase Remote Config as LiveData (Axis service).
 */
interface IFirebaseRemoteConfig {
    fun getValue(key: String): String

    fun getValue(key: String, default: String): String

    /** Sets the in-app defaults from an XML resource, then fetches. */
    fun init(xmlId: Int)

    fun init(xmlId: Int, async: Boolean)

    fun init(xmlId: Int, async: Boolean, intervalTime: Long)

    fun getValueLiveData(key: String): MutableLiveData<String>
}
