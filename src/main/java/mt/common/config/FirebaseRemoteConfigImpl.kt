/*
 * Wraps Firebase Remote Config and exposes each key as a cached LiveData. init applies the fetch
 * interval and the XML defaults, then calls fetchAndActivate. On success, it copies every fetched
 * value into remoteConfigList, and update pushes changed values into the LiveData objects already
 * handed out. getValueLiveData creates and caches a LiveData on first request, seeding it from the
 * fetched list or from Firebase. getValue reads that LiveData's current value.
 */
package mt.common.config

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import mt.database.entity.ConfigMap
import mt.service.config.IFirebaseRemoteConfig
import java.util.concurrent.ConcurrentHashMap

class FirebaseRemoteConfigImpl:IFirebaseRemoteConfig {
    /**
     * One LiveData per requested key. It is created lazily by getValueLiveData and refreshed by
     * update.
     */
    private val configMap = ConcurrentHashMap<String, MutableLiveData<String>>()
    /**
     * Key/value pairs from successful fetches. Each success appends all entries.
     */
    private val remoteConfigList = ArrayList<ConfigMap>()

    companion object {
        private const val TAG = "RemoteConfigImpl"
        // 43200 seconds, the minimum fetch interval used by the shorter init overloads.
        private const val HALF_DAY = 12 * 3600L
        private const val ONE_SECOND = 1L
    }

    override fun getValue(key:String):String {
        return getValue(key,"")
    }

    override fun getValue(key:String, default: String):String {
        val result = getValueLiveData(key).value
        // Returns default when the LiveData has no value yet.
        return result ?: default
    }

    override fun init(xmlId: Int) {
        init(xmlId, false)
    }

    override fun init(xmlId: Int, async: Boolean) {
        init(xmlId, async, HALF_DAY)
    }

    /**
     * intervalTime is in seconds and passed as the minimum fetch interval.
     */
    override fun init(xmlId: Int, async: Boolean, intervalTime: Long) {
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(intervalTime)
            .build()

        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        // Async only queues the defaults. The sync path sets the defaults and activates previously
        // fetched values on the calling thread.
        if (async) {
            mFirebaseRemoteConfig.setDefaultsAsync(xmlId)
        } else {
            var start = System.currentTimeMillis()
            mFirebaseRemoteConfig.setDefaults(xmlId)
            "setDefaults cost = ${System.currentTimeMillis() - start}"
            start = System.currentTimeMillis()
            mFirebaseRemoteConfig.activateFetched()
            "activateFetched cost = ${System.currentTimeMillis() - start}"
        }

        val syncTime = System.currentTimeMillis()
        mFirebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(OnCompleteListener<Boolean> { task ->
                "fetch cost time = ${System.currentTimeMillis() - syncTime}"
                // On failure nothing changes, so observers keep their current values.
                if (task.isSuccessful) {
                    "Config params updated: ${task.result}"
                    // 读取到远端配置
                    val map = mFirebaseRemoteConfig.all
                    map.forEach { (t, u) ->
                        remoteConfigList.add(ConfigMap(t, u.asString()))
                    }
                    // 通知更新
                    update()
                } else {
                    "get config failure, msg = ${task.exception?.message}"
                }
            })
    }

    private fun update() {
        // Only keys already requested are refreshed. The value is set only when it differs, so
        // observers are not notified with unchanged data.
        configMap.forEach { (t, u) ->
            remoteConfigList.find {
                it.key == t
            }?.let {
                if (it.value != u.value) {
                    u.value = it.value
                }
            }
        }
    }

    override fun getValueLiveData(key:String):MutableLiveData<String> {
        // Lookup order: the cache, then the fetched list, then Firebase's active value for the
        // key.
        return configMap[key]?: MutableLiveData<String>().also {
            remoteConfigList.find {
                it.key == key
            }?.let { mt ->
                it.value = mt.value
            } ?: kotlin.run {
                it.value = FirebaseRemoteConfig.getInstance().getString(key)
            }
            "get string from config, key = $key, value = ${it.value}"
            configMap[key] = it
        }
    }
}
