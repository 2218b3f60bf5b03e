/*
 * Client request hook that adds a Dw-Ua header, carrying AppInfoUtil's cached user-agent string,
 * to each builder it is given.
 */
package app.net.retry;

import app.net.AppInfoUtil;
import com.dralavo.net.wup.WupClient2;

import okhttp3.Request;

/**
 * 装饰ua的切面处理
 */
public class UaHeaderAdder implements WupClient2.RequestBuilderHook {
    @Override
    public void decorate(Request.Builder builder) {
        builder.addHeader("Dw-Ua", AppInfoUtil.getUserAgent());
    }
}
