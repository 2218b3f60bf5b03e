/*
 * Sets up the AppsFlyer attribution SDK at startup and forwards its install conversion data to
 * HiidoSDK statistics. init stores the package name once in private preferences and sets the
 * customer user id from the Hiido id. It then registers a conversion listener whose success
 * callback goes through reportAppsFlyer, applies SDK options and starts tracking. When HiidoSDK
 * later delivers its hdid, the customer user id is replaced on the UI thread and tracking is
 * started again.
 */
package mt.acquisition.appsflyer

import android.app.Application
import android.content.Context

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.appsflyer.AppsFlyerLib
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property

import mt.scheme.AppConstant
import mt.util.BasicConfig
import mt.util.hiido.HiidoManager
import mt.util.pref.CommonPref
import mt.util.thread.TaskExecutor

import org.json.JSONObject

import tv.athena.klog.api.KLog

object AppsFlyerImpl {

    /**
     * The same key is passed to AppsFlyerLib.init and to both startTracking calls.
     */
    private val APPSFLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private val APPS_FLYER_DATA = "appsflyer-data"
    /**
     * Public key under which init caches the AppsFlyer UID in CommonPref.
     */
    val APPS_FLYER_UID = "appsflyer-uid";

    private val TAG = "AppsFlyerImpl"

    /**
     * Turns the conversion map into a JSON string and reports it to HiidoSDK; a null or empty map
     * leaves ret unchanged, and that is reported too. A map with a=1 becomes {"a":1}.
     */
    private fun reportAppsFlyer(conversionData: Map<String, Any>?) {
        var ret = ""
        if (conversionData != null && conversionData.isNotEmpty()) {
            KLog.info(TAG, "conversionData not empty!")
            ret = JSONObject(conversionData).toString()
        }
        KLog.info(TAG, "data:%s", ret)
        HiidoSDK.instance().reportConversionData(ret)
    }

    /**
     * Called first with the Hiido id and later with the async hdid; the later call overwrites the
     * earlier id.
     */
    private fun setCustomerUserId(hdid: String) {
        KLog.info(TAG, "setCustomerUserId hdid:$hdid")
        AppsFlyerLib.getInstance().setCustomerUserId(hdid);
    }

    fun init(context: Application) {
        val packageName = AppConstant.getInstance().getPackageName()
        // Remember the package name as the install store on first launch only
        if (!context.getSharedPreferences(APPS_FLYER_DATA, Context.MODE_PRIVATE)
                        .contains("INSTALL_STORE")) {
            // apply() writes in the background, and the contains check on later launches finds the
            // stored value, so the first package name is kept.
            context.getSharedPreferences(APPS_FLYER_DATA, Context.MODE_PRIVATE)
                    .edit()
                    .putString("INSTALL_STORE", packageName).apply()
        }
        val hiidoId = HiidoManager.getHiidoId()
        setCustomerUserId(hiidoId)

        // Only onConversionDataSuccess passes data on; the other callbacks only log.
        val conversionDataListener = object : AppsFlyerConversionListener {
            override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
                KLog.info(TAG, "onAppOpenAttribution:%s", attributionData.toString());
            }

            override fun onAttributionFailure(errorMessage: String) {
                KLog.info(TAG, "onAttributionFailure: %s", errorMessage);
            }

            override fun onConversionDataFail(errorMessage: String?) {
                KLog.info(TAG, "onInstallConversionFailure:%s", errorMessage);
            }

            override
            fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                KLog.info(TAG, "onInstallConversionDataLoaded:%s", conversionData?.toString());
                reportAppsFlyer(conversionData)
            }
        }
        // The SDK is given the application context from BasicConfig, not the Application argument.
        AppsFlyerLib.getInstance().init(APPSFLYER_KEY, conversionDataListener, BasicConfig.getInstance().getAppContext())
        // the setting soulmaster.appsflyer.off (a system property) keeps the SDK from sending anything, e.g. in tests
        if (java.lang.Boolean.getBoolean("soulmaster.appsflyer.off")) {
            AppsFlyerLib.getInstance().stopTracking(true, context)
        }

        // The hdid arrives asynchronously; its work is posted to the UI thread, where it replaces
        // the customer user id and calls startTracking a second time.
        HiidoSDK.instance().getHdidAsync(context, HiidoSDK.HdidReceiver { hdid ->
            TaskExecutor.runInUIThread(object : Runnable {
                override fun run() {
                    setCustomerUserId(hdid)
                    AppsFlyerLib.getInstance().startTracking(context, APPSFLYER_KEY);
                    KLog.info(TAG, "init execute startTracking hdid=" + HiidoManager.getHiidoId())
                }
            })
        })

        AppsFlyerLib.getInstance().setDebugLog(BasicConfig.getInstance().isDebuggable());
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().registerValidatorListener(BasicConfig.getInstance().getAppContext(),
                object : AppsFlyerInAppPurchaseValidatorListener {
                    override fun onValidateInApp() {
                        KLog.info(TAG, "onValidateInApp: ");
                    }

                    override fun onValidateInAppFailure(error: String) {
                        KLog.info(TAG, "onValidateInAppFailure:%s", error);
                    }
                });

        var property = Property()
        // Read from the SDK on every init and written to CommonPref, overwriting any earlier
        // value.
        var uid = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        CommonPref.instance().putString(APPS_FLYER_UID, uid);

        // First startTracking, run right away with the Hiido id set earlier; the hdid callback may
        // start it again later.
        AppsFlyerLib.getInstance().startTracking(context, APPSFLYER_KEY);
        KLog.info(TAG, "init startTracking hdid=" + HiidoManager.getHiidoId())
    }
}
