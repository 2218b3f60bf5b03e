/*
 * Template for these requests: configure sets the servant name and then lets the subclass add to
 * the config. Decoding is passed straight to parseResponse.
 */
package app.net;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.wup.WupConfig;
import com.dralavo.net.wup.WupRequest;

public abstract class BaseWupRequest<T> extends WupRequest<T> {
    @Override
    public void configure(WupConfig config) {
        // Set before prepareHeader runs, so a subclass can still overwrite it.
        config.servantName = "zxui";
        prepareHeader(config);
    }

    /**
     * 由子类补充请求配置
     */
    protected abstract void prepareHeader(WupConfig config);

    @Override
    protected T decode(DataFrom df, int funcName, UniPacket response) {
        return parseResponse(df, funcName, response);
    }

    protected abstract T parseResponse(DataFrom df, int funcName, UniPacket response);
}
