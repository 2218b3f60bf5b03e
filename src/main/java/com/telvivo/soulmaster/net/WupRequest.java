/*
 * Base for the app's request classes. Each subclass puts its request object under tReq in
 * prepareHeader, and the reply stored under tRsp is decoded into the subclass's declared response
 * type. buildUserId supplies the device identity that each request carries.
 */
package com.telvivo.soulmaster.net;

import app.net.AppInfoUtil;
import app.net.BaseWupRequest;

import com.duowan.jce.wup.UniPacket;
import com.dralavo.appbase.wup.ZX.UserId;
import com.dralavo.net.action.DataFrom;

import java.lang.reflect.ParameterizedType;

/**
 * Describe: wup 基础抽象类
 */
public abstract class WupRequest<T> extends BaseWupRequest<T> {

    // 构建用户信息
    protected UserId buildUserId() {
        UserId userId = new UserId();
        // uid is 0 and the token is null, so the identity rests only on the device id, country,
        // user agent and language.
        userId.uid = 0;
        userId.country = AppInfoUtil.getCountry();
        userId.guid = AppInfoUtil.getDeviceId();
        userId.version = AppInfoUtil.getUserAgent();
        userId.lang = AppInfoUtil.getLanguage2();
        userId.token = null;
        return userId;
    }

    @SuppressWarnings({"unchecked", "ConstantConditions"})
    @Override
    protected T parseResponse(DataFrom dataFrom, int code, UniPacket data) {
        T response = null;
        // An absent packet or any negative code yields null, while code 0 still counts as a reply.
        if (data != null && code > -1) {
            // T is read from getClass().getGenericSuperclass(), so the runtime class must directly
            // extend WupRequest<X> with a concrete X. The response class also needs a no-argument
            // constructor, and any failure here is rethrown as RuntimeException.
            Class<T> actualClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            try {
                response = data.getByClass("tRsp", actualClass.newInstance());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return response;
    }

}
