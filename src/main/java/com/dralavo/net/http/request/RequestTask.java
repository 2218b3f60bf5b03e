/*
 * Holds one request's state and performs it. readCache rebuilds an HttpResponse from a stored JSON
 * string. fetchFromNet runs the Retrofit call synchronously, turns each outcome into an error or
 * data, and stores successes in SqlCache. Results are delivered through ThreadUtil.post. The
 * package-private fields, including call, must be set before the task runs, because fetchFromNet
 * calls call.execute() with no null check.
 */
package com.dralavo.net.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.http.callback.ResponseCallback;
import com.dralavo.net.http.respon.HttpResponse;
import com.dralavo.net.http.respon.ResponseError;

import app.cache.SqlCache;
import app.thread.ThreadUtil;
import app.context.AppContext;
import lib.common.net.R;
import net.calnovan.NetworkUtil2;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RequestTask {

	BaseRequest request;

	long timestamp;

	CachePolicy cachePolicy;

	ResponseCallback callback;

	RequestListener listener;

	private Call call;

	private Gson gson = new Gson();

	private String getBizErrorMessage() {
		return AppContext.getApplication().getString(R.string.str_error_parser_biz_data);
	}

	private String getParseErrorMessage() {
		return AppContext.getApplication().getString(R.string.str_error_parser_data);
	}

	/**
	 * Returns true only when a cached entry parses with non-null data and a success has been
	 * posted. It returns false for an empty key, a missing entry or a parse failure, and any
	 * exception is swallowed.
	 */
	final boolean readCache(BaseRequest request, ResponseCallback callback) {
		String key = buildCacheKey(request);
		if (TextUtils.isEmpty(key)) {
			return false;
		}

		try {
			String cached = SqlCache.getInstance(RuntimeContext.getContext()).getString(key);
			if (!TextUtils.isEmpty(cached)) {
				HttpResponse response = parseResponse(cached, request, gson);
				if (response != null && response.data != null) {
					notifyResponse(DataFrom.Cache, request, response, callback);
					return true;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return false;
	}


	final void fetchFromNet(BaseRequest request, ResponseCallback callback) {
		if (!NetworkUtil2.isNetworkAvailable()) {
			// Handle Error(非网络)
			notifyError(DataFrom.Net, request, ResponseError.noNetworkError(), callback);
			return;
		}

		Response response = null;
		try {
			// execute blocks the current thread. An exception, including one caused by cancel,
			// leaves response null.
			response = call.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is checked before the null test, so a cancelled call posts no callback at all.
		if (call.isCanceled()) {
			// 取消请求, 直接返回
			return;
		}

		if (response == null) {
			// Handle Error (网络错误)
			notifyError(DataFrom.Net, request, ResponseError.unknownError(), callback);
			return;
		}

		if (!response.isSuccessful()) {
			// 从 Response 中解析错误
			ResponseError error = ResponseError.parse(response);
			// When the error body cannot be parsed, the HTTP status code is kept with a generic
			// parse-error message.
			if (error == null) {
				error = new ResponseError(response.code(), getParseErrorMessage());
			}
			notifyError(DataFrom.Net, request, error, callback);
			return;
		}

		if (response.body() == null) {
			// Handle Error(服务器错误)
			notifyError(DataFrom.Net, request, ResponseError.serviceError(), callback);
			return;
		}

		CacheConfig cacheConfig = request.cacheConfig;
		if (cacheConfig.enabled) {
			HttpResponse data = (HttpResponse) response.body();
			// Code 1 counts as success. Any other code becomes an error: for example, code 2 with
			// an empty message gives ResponseError(2, the business-error string).
			if (data.code == 1) {
				// Success
				saveCache(request, request.cacheConfig, data);
				notifyResponse(DataFrom.Net, request, data, callback);
			} else {
				String message = TextUtils.isEmpty(data.message) ? getBizErrorMessage() : data.message;
				notifyError(DataFrom.Net, request, new ResponseError(data.code, message), callback);
			}
		} else {
			// Without the wrapper, the raw body is cached and delivered as it is.
			saveCache(request, cacheConfig, response.body());
			notifyData(DataFrom.Net, request, response.body(), callback);
		}

	}


	// /////////////////////////////////////////////////////////////////////////
	// Private Helper
	// /////////////////////////////////////////////////////////////////////////

	private HttpResponse parseResponse(final String json, BaseRequest request, Gson gson) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "data" key throws JSONException, which the catch below turns into null.
			// The data text is then parsed by Gson into request.getDataType().
			String data = jsonObject.get("data").toString();
			if (TextUtils.isEmpty(data)) {
				return null;
			}

			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("msg");
			jsonObject.optJSONObject("page");
			HttpResponse response = new HttpResponse();
			response.code = code;
			response.message = msg;
			response.data = gson.fromJson(data.toString(), request.getDataType());
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	private void notifyResponse(final DataFrom dataFrom, BaseRequest request, final HttpResponse response, final ResponseCallback callback) {
		// With a null callback nothing is posted. notifyError instead always posts and checks the
		// callback inside the runnable.
		if (callback != null) {
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(dataFrom, response.data);
				}
			});
		}
	}

	private void notifyData(final DataFrom dataFrom, BaseRequest request, final Object data, final ResponseCallback callback) {
		if (callback != null) {
			ThreadUtil.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(dataFrom, data);
				}
			});
		}
	}

	private void notifyError(final DataFrom dataFrom, BaseRequest request, final ResponseError error, final ResponseCallback callback) {
		ThreadUtil.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onFailure(dataFrom, error);
				}
			}
		});
	}


	// provide cache for request
	private void saveCache(BaseRequest request, CacheConfig config, Object data) {
		// Both callers pass request.cacheConfig, so this is the same key that buildCacheKey
		// checks.
		if (TextUtils.isEmpty(config.key) || data == null) {
			return;
		}
		String json = gson.toJson(data);
		SqlCache.getInstance(RuntimeContext.getContext()).putString(buildCacheKey(request), json);
	}


	private String buildCacheKey(BaseRequest request) {
		if (request == null || TextUtils.isEmpty(request.cacheConfig.key)) {
			return null;
		}
		// There is no separator: class a.b.FooRequest with key "42" gives "a.b.FooRequest42".
		return request.getClass().getName() + request.cacheConfig.key;
	}

	// /////////////////////////////////////////////////////////////////////////
	// RequestListener
	// /////////////////////////////////////////////////////////////////////////

	public interface RequestListener {
		void onFinished(long timestamp, RequestTask request);
	}

	/**
	 * Does nothing until call is set. A cancelled call makes a running execute fail, and
	 * fetchFromNet then returns without notifying.
	 */
	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}
}
