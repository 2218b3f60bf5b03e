/*
 * Base for the cache and network tasks: prepare builds the shared result from a batch of requests,
 * and store is an empty hook that subclasses override to persist packets.
 */
package com.dralavo.net.wup;

import android.content.Context;
import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;

import app.context.AppContext;
import app.context.R;
import net.calnovan.NetworkUtil2;

public abstract class WupTask<T> {

    public static WupResult prepare(WupRequest<?>...requests) throws Exception{

        WupResult result = new WupResult();
        for(WupRequest request : requests){
            result.addRequest(request);
            // configure fills each request's config before the check below runs.
            request.configure(request.config);
            // Servant and function names are required only when NetworkUtil2 reports a fast
            // network; otherwise missing names pass.
            if(NetworkUtil2.isFastNetwork()){
                if (TextUtils.isEmpty(request.config.servantName) || TextUtils.isEmpty(request.config.funcName)){
                    Context context = AppContext.getApplication();
                    String string = context.getString(R.string.module_net_protocol_error);
                    throw new IllegalArgumentException(string  + request.getClass().getSimpleName());
                }
            }
        }

        return result;
    }

    public void store(final WupConfig Config, final int code, final UniPacket packet){

    }
}
