/*
 * Exposes device and app facts to web pages through the JS bridge: the outer invoke takes a method
 * name and hands the call to one of ten IJsApiMethod objects held in fields. Each method reads its
 * value at call time from the network type, the ISP string, package info, Build fields or the
 * hiido id. It passes that value to the callback when one is given, and also returns it. Most
 * single-value methods wrap the callback payload in single quotes, while deviceInfo gathers the
 * same values into one JSON object. The private helpers getNetState, getIsType and getIsTypeName
 * turn raw network and ISP data into the codes and names that both paths share.
 */
package mt.webview.jsmodule;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

import mt.service.web.IJsApiModule;
import mt.service.web.IJsSupportWebApi;
import mt.service.web.ResultData;
import mt.util.BasicConfig;
import mt.util.CommonUtils;
import mt.util.DeviceUtils;
import mt.util.hiido.HiidoManager;
import mt.webview.util.JsonParser;

import org.json.JSONObject;

import tv.athena.klog.api.KLog;
import tv.athena.util.NetworkUtils;
import tv.athena.util.PackageInfoHelper;

public class DeviceModule implements IJsApiModule {

    public static final String TAG = "DeviceModule";

    /**
     * Converts the int network state to a string before JSON conversion. Unlike the other
     * single-value methods, the callback payload gets no single quotes here. getNetState is called
     * once for the callback and once for the return value, so each reads the network type afresh.
     */
    private IJsApiMethod networkStatus = new IJsApiMethod() {

        @Override
        public String invoke(String args, IJSCallback callback, IJsSupportWebApi api) {
            if (null != callback) callback.invokeCallback(JsonParser.toJson(getNetState() + ""));
            return JsonParser.toJson(getNetState() + "");
        }

        @Override
        public String methodName() {
            return "networkStatus";
        }
    };

    private IJsApiMethod appVersion = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            // The version name comes from PackageInfoHelper for the application context. This path
            // has no try/catch, unlike appBuild.
            PackageInfoHelper packageInfoHelper =  PackageInfoHelper.getInstance(BasicConfig.getInstance().getAppContext());
            String version = packageInfoHelper.getVersionName();

            // Single quotes are added around the JSON text only for the callback. The returned
            // string is the bare JSON text.
            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(version) + "'");
            return JsonParser.toJson(version);
        }

        @Override
        public String methodName() {
            return "appVersion";
        }
    };

    private IJsApiMethod appBuild = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            String version;
            try {
                Context context = BasicConfig.getInstance().getAppContext();
                // Reads versionCode through PackageManager for the app's own package name. Flag 0
                // requests no optional package details.
                version = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (Exception e) {
                // Any failure in the lookup is logged, and an empty version is sent and returned
                // instead of the exception escaping to the bridge.
                KLog.error(TAG, "appBuild error ", e);
                version = "";
            }

            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(version) + "'");
            return JsonParser.toJson(version);
        }

        @Override
        public String methodName() {
            return "appBuild";
        }
    };

    private IJsApiMethod systemName = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull  String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            // A fixed platform name, so it never depends on the device.
            if (null != callback) callback.invokeCallback("'" + JsonParser.toJson("Android") + "'");
            return JsonParser.toJson("Android");
        }

        @Override
        public String methodName() {
            return "systemName";
        }
    };

    private IJsApiMethod systemVersion = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(Build.VERSION.RELEASE) + "'");
            // Build.VERSION.RELEASE is the user-visible OS release string, read directly from the
            // platform.
            return JsonParser.toJson(Build.VERSION.RELEASE);
        }

        @Override
        public String methodName() {
            return "systemVersion";
        }
    };
    private IJsApiMethod deviceName = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            KLog.debug(TAG, "shobal name=" + Build.DEVICE);
            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(Build.DEVICE) + "'");
            // Build.DEVICE is the platform's device design name, so the value differs from a
            // marketing model name.
            return JsonParser.toJson(Build.DEVICE);
        }

        @Override
        public String methodName() {
            return "deviceName";
        }
    };

    private IJsApiMethod hdid = new IJsApiMethod() {

        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            // The hiido id is fetched once, so the callback and the return value carry the same
            // id.
            String hiidoId = HiidoManager.getHiidoId();
            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(hiidoId) + "'");
            return JsonParser.toJson(hiidoId);
        }

        @Override
        public String methodName() {
            return "hdid";
        }
    };

    /**
     * These ISP strings are compared in both getIsType and getIsTypeName, which keeps the numeric
     * carrier code and the carrier name consistent with each other.
     */
    private String sCMCC = "CMCC";
    private String sCTL = "CTL";
    private String sUNICOM = "UNICOM";
    /**
     * Builds one JSON object from the same sources the single-value methods use, so its fields
     * match what those methods would report at that moment.
     */
    private IJsApiMethod deviceInfo = new IJsApiMethod() {

        @Override
        public String invoke(String args, IJSCallback callback, IJsSupportWebApi api) {
            try {
                JSONObject json = new JSONObject();
                json.put("hdid", HiidoManager.getHiidoId());
                json.put("system", "Android");
                json.put("systemVersion", Build.VERSION.RELEASE);
                json.put("appVersion", PackageInfoHelper.getInstance( BasicConfig.getInstance().getAppContext()).getVersionName());
                // An int from 0 to 2, taken from the mapping in getNetState.
                json.put("networkStatus", DeviceModule.this.getNetState());
                // An int carrier code: 1, 2 or 3 for a known ISP string, otherwise 65535.
                json.put("carrier", DeviceModule.this.getIsType());
                json.put("carrierName", DeviceModule.this.getIsTypeName());
                json.put("country", CommonUtils.getServerCountry());
                json.put("language", DeviceUtils.getSystemCountryLanguage());

                KLog.debug(TAG, "web get app info:" + json);

                // JSONObject.quote turns the serialized object into an escaped, double-quoted JSON
                // string literal, so the page receives a string that it must parse again into an
                // object.
                if (null != callback) callback.invokeCallback(JSONObject.quote(json.toString()));
                return JSONObject.quote(json.toString());

            } catch (Exception e) {
                // On failure the callback is not invoked. The caller only gets an empty Gson
                // JsonObject serialized through JsonParser.
                KLog.error(TAG, "deviceInfo error ", e);
                return JsonParser.toJson(new JsonObject());

            }
        }

        @Override
        public String methodName() {
            // Returns MODULE_NAME rather than "deviceInfo". The outer invoke matches the literal
            // "deviceInfo", so this value plays no part in routing within this class.
            return MODULE_NAME;
        }
    };

    /**
     * 1 for network type 1, 2 for types 2 to 4, 0 otherwise.
     */
    private int getNetState() {
        // Starts at 0, so any code the switch does not name falls through to 0. For example, code
        // 1 gives 1, code 3 gives 2, and code 7 gives 0.
        int netState = 0;
        switch (NetworkUtils.getNetworkTypeCode(BasicConfig.getInstance().getAppContext())) {
            case 1: {
                netState = 1;
                break;
            }
            case 2:
            case 3:
            case 4: {
                netState = 2;
                break;
            }
        }
        return netState;
    }

    private int getIsType() {
        // 0xffff (65535) stays when the ISP string matches none of the three fields. For example,
        // "UNICOM" gives 2 and "CTL" gives 3.
        int carrier = 0xffff;
        String carrierNamePrivate = NetworkUtils.getIsp(BasicConfig.getInstance().getAppContext());
        if (carrierNamePrivate.equals(sCMCC)) {
            carrier = 1;
        } else if (carrierNamePrivate.equals(sUNICOM)) {
            carrier = 2;
        } else if (carrierNamePrivate.equals(sCTL)) {
            carrier = 3;
        }
        return carrier;
    }

    private String sUNKNOWN = "Unknown";
    private String getIsTypeName() {
        // Checks the same three fields in the same order as getIsType, so a given ISP string
        // always yields a matching code and name. The first literal is the fallback label.
        String carrierNamePrivate = NetworkUtils.getIsp(BasicConfig.getInstance().getAppContext());
        String carrierName = "未知";
        if (carrierNamePrivate.equals(sCMCC)) {
            carrierName = "中国移动";
        } else if (carrierNamePrivate.equals(sUNICOM)) {
            carrierName = "中国联通";
        } else if (carrierNamePrivate.equals(sCTL)) {
            carrierName = "中国电信";
        }
        return carrierName;
    }

    /**
     * The int code is concatenated into a string before JSON conversion. For example, code 2
     * travels as the string "2", not as a number.
     */
    private IJsApiMethod carrier = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {

            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(getIsType() + "") + "'");

            return JsonParser.toJson(getIsType() + "");
        }

        @Override
        public String methodName() {
            return "carrier";
        }
    };

    private IJsApiMethod carrierName = new IJsApiMethod() {
        @NotNull
        @Override
        public String invoke(@NotNull String args, @NotNull IJSCallback callback, @NotNull IJsSupportWebApi api) {
            // Calls getIsTypeName twice, once for the callback and once for the return value, and
            // each call re-reads the ISP.
            if (null != callback)
                callback.invokeCallback("'" + JsonParser.toJson(getIsTypeName()) + "'");

            return JsonParser.toJson(getIsTypeName());
        }

        @Override
        public String methodName() {
            return "carrierName";
        }
    };

    @Override
    public String invoke(String method, String args, IJSCallback callback, IJsSupportWebApi api) {
        if ("deviceInfo".equals(method)) {
            return deviceInfo.invoke(args, callback, api);
        } else if ("networkStatus".equals(method)) {
            return networkStatus.invoke(args, callback, api);
        } else if ("appVersion".equals(method)) {
            return appVersion.invoke(args, callback, api);
        } else if ("appBuild".equals(method)) {
            return appBuild.invoke(args, callback, api);
        } else if ("systemName".equals(method)) {
            return systemName.invoke(args, callback, api);
        } else if ("systemVersion".equals(method)) {
            return systemVersion.invoke(args, callback, api);
        } else if ("deviceName".equals(method)) {
            return deviceName.invoke(args, callback, api);
        }else if ("carrier".equals(method)) {
            return carrier.invoke(args, callback, api);
        }else if ("carrierName".equals(method)) {
            return carrierName.invoke(args, callback, api);
        }else if ("hdid".equals(method)) {
            return hdid.invoke(args, callback, api);
        }
        // Unknown method names skip the callback entirely and get a serialized ResultData with
        // code -1.
        return JsonParser.toJson(new ResultData<String>(-1, "", ""));
    }

    @Override
    public String moduleName() {
        // "device" is the name this module is registered under on the bridge.
        return MODULE_NAME;
    }

    @Override
    public void release() {

    }

    public static final String MODULE_NAME = "device";
}
