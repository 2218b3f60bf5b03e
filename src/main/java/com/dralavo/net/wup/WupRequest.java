/*
 * Base for one typed call: a subclass fills its WupConfig in configure and turns a reply UniPacket
 * into T in decode. handlePacket reads the return code, decodes through decodeSafely and stores
 * data and code in separate cache and net slots, which getCode and getData pick by DataFrom.
 */
package com.dralavo.net.wup;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.commonutil.util.Logger;
import com.dralavo.net.action.DataFrom;

import net.calnovan.NetworkUtil2;

public abstract class WupRequest<T> {
    private int requestId;
    /**
     * -1000000 means no code was read.
     */
    private int cacheCode = -1000000;
    private int netCode = -1000000;
    private T cachedData;
    private T netData;
    WupConfig config = new WupConfig();


    final void setRequestId(int id) {
        this.requestId = id;
    }

    final int getRequestId() {
        return requestId;
    }

    int getCode(DataFrom from) {
        return from == DataFrom.Cache ? cacheCode : netCode;
    }

    protected abstract T decode(DataFrom from, int code, UniPacket packet);

    T getData(DataFrom from) {
        return from == DataFrom.Cache ? cachedData : netData;
    }

    final T decodeSafely(DataFrom from, Integer code, UniPacket packet) {

        T data = null;
        try {
            data = decode(from, code, packet);
        } catch (Throwable error) {
            Logger.logError("Wup", "处理响应wup包异常" + config.funcName);
            // Decode failures are rethrown only when isFastNetwork is true; otherwise null is
            // returned as the data.
            if (NetworkUtil2.isFastNetwork()) {
                throw new RuntimeException();
            }
        }
        return data;
    }

    final void handlePacket(DataFrom from, UniPacket packet) {
        int code = -1000000;

        try {
            // The code sits under the empty key; a null packet, a null value or a failed read
            // leaves the -1000000 default.
            Integer value = packet.getByClass("", 0);
            if (value != null) {
                code = value;
            }
        } catch (Exception exp) {
        }
        T data = decodeSafely(from, code, packet);
        if (from == DataFrom.Cache) {
            this.cachedData = data;
            this.cacheCode = code;

        } else {
            this.netData = data;
            this.netCode = code;

        }
    }

    public abstract void configure(WupConfig config);


}
