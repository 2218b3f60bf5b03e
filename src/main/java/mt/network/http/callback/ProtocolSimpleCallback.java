/*
 * Callback that ignores both outcomes, so a subclass overrides only the one it needs.
 */
package mt.network.http.callback;

import mt.network.http.respon.HttpErrorRsp;
import mt.network.util.DataFrom;

public class ProtocolSimpleCallback<T> implements ProtocolCallback<T> {
    @Override
    public void onSuccess(DataFrom dataFrom, T rsp) {

    }

    @Override
    public void onFail(DataFrom dataFrom, HttpErrorRsp errorRsp) {

    }
}
