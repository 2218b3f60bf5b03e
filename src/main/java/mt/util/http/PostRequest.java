/*
 * Sends a request's parameters as a URL-encoded form body. The three constructors only forward to
 * AbstractUploadRequest, and getRequestBody fills the form from mRequestParam. Plain parameters
 * are added first, then the array parameters, each reduced to a single value.
 */
package mt.util.http;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class PostRequest<Response> extends AbstractUploadRequest<Response> {
	public PostRequest(String url, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener) {
		super(url, requestParam, listener, errorListener);
	}

	public PostRequest(String url, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener, ProgressListener progressListener) {
		super(url, requestParam, listener, errorListener,progressListener);
	}

	public PostRequest(String url, RequestParam requestParam, ResponseListener<Response> listener, ResponseErrorListener errorListener, ProgressListener progressListener, RetryPolicy retryPolicy) {
		super(url, requestParam, listener, errorListener,progressListener,retryPolicy);
	}

	@Override
	public RequestBody getRequestBody() {
		FormBody.Builder builder = new FormBody.Builder();
		for (Map.Entry<String, String> entry : mRequestParam.getUrlParams().entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		// 数组参数只提交第一个值
		for (Map.Entry<String, List<String>> entryList : mRequestParam.getUrlParamsWithArray().
				entrySet()) {
			List<String> l = entryList.getValue();
			// Empty lists add nothing; e.g. "ids" -> ["3","5"] sends only ids=3.
			if (l.size() > 0) {
				builder.add(entryList.getKey(), l.get(0));
			}
		}
		return builder.build();
	}
}
