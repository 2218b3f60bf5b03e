/*
 * Callback base adding before and after hooks around delivery. Both hooks do nothing unless a
 * subclass overrides them, while onSuccess and onFail stay abstract.
 */
package mt.network.http.callback;

import mt.network.http.respon.HttpErrorRsp;
import mt.network.util.DataFrom;

public abstract class ProtocolCallbackAdvance<T> implements ProtocolCallback<T> {
    protected void beforeCallback(DataFrom dataFrom) {};

    protected void afterCallback(DataFrom dataFrom) {};

    @Override
    public abstract void onSuccess(DataFrom dataFrom, T rsp);
    @Override
    public abstract void onFail(DataFrom dataFrom, HttpErrorRsp errorRsp);
}
