/*
 * Serves WUP requests from a key-value SQL cache and writes network packets back into it.
 * fromCache wraps the requests in a single-item Observable and moves the work to the IO scheduler.
 * There it prepares one result and hands each request the packet read from the cache, marked as
 * cache-sourced. store is the hook the network task calls after each response: it encodes the
 * packet and writes it under a key built from servant, function and cache key. Requests with an
 * empty cache key are neither read nor written.
 */
package com.dralavo.net.wup;

import android.text.TextUtils;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.net.action.DataFrom;

import app.cache.SqlCache;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class CacheWupTask extends WupTask<WupResult> {

    public Observable<WupResult> fromCache(WupRequest<?>... requests) {

        // Observable.just emits the whole array as one item, so the batch yields exactly one
        // result.
        return Observable.just(requests).observeOn(Schedulers.io()).map(new Function<WupRequest<?>[], WupResult>() {
            @Override
            public WupResult apply(WupRequest<?>[] reqs) throws Exception {
                // prepare can throw for a request without servant or function name, which ends the
                // stream with that error.
                WupResult result = prepare(reqs);
                DataFrom from = DataFrom.Cache;
                // The result is SUCCESS even on a cache miss; in that case handlePacket receives
                // null for that request.
                result.code = ResponseCode.SUCCESS;
                result.from = from;
                for(WupRequest request : reqs){
                    request.handlePacket(from, readPacket(request.config));
                }
                return result;
            }
        });
    }

    @Override
    public void store(final WupConfig config, final int code, final UniPacket packet){
        writePacket(config, code, packet);
    }

    private UniPacket readPacket(WupConfig config){
        if(TextUtils.isEmpty(config.cacheKey)){
            return null;
        }

        String servant = config.servantName;
        String funcName = config.funcName;
        String extend = config.cacheKey;
        // Key layout is servant_function_cacheKey; for example servant "user", function "getInfo"
        // and key "42" give "user_getInfo_42". writePacket uses the same layout, so reads find
        // what was written.
        byte[] buffer = SqlCache.getInstance(RuntimeContext.getContext())
                .readData(servant + "_" + funcName +"_"+ extend);
        if(buffer == null){
            return null;
        }else{
            try{
                UniPacket packet = new UniPacket();
                packet.setEncodeName("UTF-8");
                packet.decode(buffer);
                return packet;
            }catch (Exception ex){
                ex.printStackTrace();
                // A corrupt or undecodable cache entry is treated the same as a miss.
                return null;
            }
        }

    }

    private boolean writePacket(WupConfig config, int code, UniPacket packet){
        // A negative code or null packet skips the write, so a failed response never overwrites a
        // stored packet.
        if(TextUtils.isEmpty(config.cacheKey) || code < 0 || packet == null){
            return false;
        }

        String servant = config.servantName;
        String funcName = config.funcName;
        String extend = config.cacheKey;
        byte[] buffer = packet.encode();
        return SqlCache.getInstance(RuntimeContext.getContext()).writeData(servant + "_" + funcName +"_"+ extend, buffer);
    }

}
