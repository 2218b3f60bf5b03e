/*
 * Receives a request's result or error, tagged with its source.
 */
package com.dralavo.net.http.callback;

import com.dralavo.net.action.DataFrom;
import com.dralavo.net.http.respon.ResponseError;

public interface ResponseCallback<T> {

	void onSuccess(DataFrom dataFrom, T data);

	void onFailure(DataFrom dataFrom, ResponseError error);
}
