package mt.util.hiido;

import com.yy.hiidostatis.api.HiidoSDK;

import mt.util.RuntimeContext;

/**
 * The Hiido device id.
 */
public final class HiidoManager {
    private HiidoManager() {
    }

    public static String getHiidoId() {
        String hdid = HiidoSDK.instance().getHdid(RuntimeContext.getApplicationContext());
        // kept where the debug panel shows it
        mt.util.pref.CommonPref.instance().put("HIIDO_HDID_PREF_KEY", hdid);
        return hdid;
    }
}
