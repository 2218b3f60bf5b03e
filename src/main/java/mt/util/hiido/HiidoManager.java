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
        return HiidoSDK.instance().getHdid(RuntimeContext.getApplicationContext());
    }
}
