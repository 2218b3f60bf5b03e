/*
 * Receives one request's outcome, either a success value or an error, tagged with its data source.
 */
package mt.network.http.callback;

import mt.network.http.respon.HttpErrorRsp;
import mt.network.util.DataFrom;

public interface ProtocolCallback<T> {
    void onSuccess(DataFrom dataFrom, T rsp);
    void onFail(DataFrom dataFrom, HttpErrorRsp errorRsp);
}
