/*
 * Publishes the billing SKU setup chosen for the server country from a remote config value. When
 * the IFirebaseRemoteConfig service is present, each value of "shell_billing_config" is parsed
 * from JSON. The code picks the first entry whose country list contains this country, or else the
 * first entry listing "default", and rewrites the locally stored "googlepay" products from that
 * entry on the db thread. Without the service, skuInfoLiveData is a MutableLiveData that nothing
 * here ever sets.
 */
package mt.playbilling.data

import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.google.gson.Gson
import java.util.Locale
import mt.database.LocalBillingDb
import mt.service.config.IFirebaseRemoteConfig
import mt.util.CommonUtils
import mt.util.RuntimeContext
import mt.util.taskexecutor.YYTaskExecutor
import tv.athena.core.axis.Axis

@Keep
object SkuConfig {

    private const val TAG = "SkuConfig"

    /**
     * Read once when the object is first used. It is lowercased with Locale.ENGLISH so the device
     * locale cannot change the letters, and countryList entries therefore match only in lowercase.
     */
    private val country: String = CommonUtils.getServerCountry().lowercase(Locale.ENGLISH)

    /**
     * A getter, so LocalBillingDb.getInstance is called on every access, including inside the
     * db-thread task.
     */
    private val database get() = LocalBillingDb.getInstance(RuntimeContext.getApplicationContext())

    val skuInfoLiveData: LiveData<ServiceSkuInfoConfig.SkuInfoConfig>

    init {
        val skuInfoConfig: LiveData<ServiceSkuInfoConfig.SkuInfoConfig>? =
            Axis.getService(IFirebaseRemoteConfig::class.java)
                ?.getValueLiveData("shell_billing_config")
                ?.let {
                    // Transformations.map runs this function only while the result has an active
                    // observer, so the parsing and the database rewrite both depend on something
                    // observing skuInfoLiveData.
                    Transformations.map(it) { googlePayItems ->
                        val serviceSkuInfoConfig = Gson().fromJson<ServiceSkuInfoConfig>(
                            googlePayItems,
                            ServiceSkuInfoConfig::class.java
                        )
                        // Entries are tried in config order. With country "br" and entries [A:
                        // "us"], [B: "br"], [C: "default"], B is chosen; if B were absent, C would
                        // be used.
                        serviceSkuInfoConfig.config.filter {
                            //是否在配置列表里面
                            it.countryList.contains(country)
                        }.let { skuInfoList ->
                            //是不是default 判断
                            if (skuInfoList.isEmpty()) {
                                // first() throws NoSuchElementException when no entry lists this
                                // country or "default".
                                serviceSkuInfoConfig.config.filter {
                                    it.countryList.contains("default")
                                }.first()
                            } else {
                                skuInfoList.first()
                            }
                        }.apply {
                            //存入本地
                            YYTaskExecutor.dbThreadExecute(Runnable {
                                // Deleting first means SKUs dropped from the config do not stay
                                // stored. Each SKU is then inserted with a flag that is true only
                                // for the entry's selectSku.
                                database.skuDetailsDao().deleteGooglePayProduct()
                                for (skuInfoConfig in this.skuInfoList) {
                                    database.skuDetailsDao().insertOrUpdate(
                                        skuInfoConfig.sku,
                                        skuInfoConfig.consumables,
                                        skuInfoConfig.discount,
                                        skuInfoConfig.type,
                                        skuInfoConfig.sku == this.selectSku,
                                        "googlepay"
                                    )
                                }
                            })
                        }
                    }
                }
        // Falls back to an empty LiveData so callers always get a non-null value to observe.
        skuInfoLiveData = if (skuInfoConfig != null) {
            skuInfoConfig
        } else {
            MutableLiveData<ServiceSkuInfoConfig.SkuInfoConfig>()
        }
    }
}
