/*
 * Builds a multipart/form-data body from a RequestParam; the constructors only forward to
 * AbstractUploadRequest, which supplies mRequestParam.
 */
package mt.util.http;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Sends the params and files as multipart/form-data.
 */
public class MultipartPostRequest extends AbstractUploadRequest<String> {
  public MultipartPostRequest(String url, RequestParam requestParam,
      ResponseListener<String> listener, ResponseErrorListener errorListener) {
    super(url, requestParam, listener, errorListener);
  }

  public MultipartPostRequest(String url, RequestParam requestParam,
      ResponseListener<String> listener, ResponseErrorListener errorListener,
      ProgressListener progressListener) {
    super(url, requestParam, listener, errorListener, progressListener);
  }

  public MultipartPostRequest(String url, RequestParam requestParam,
      ResponseListener<String> listener, ResponseErrorListener errorListener,
      ProgressListener progressListener, RetryPolicy retryPolicy) {
    super(url, requestParam, listener, errorListener, progressListener, retryPolicy);
  }

  /**
   * Parts follow RequestParam's insertion order: plain params first, then each array value as its
   * own part under the repeated name, then files. Example: a=1, tags=[x,y] and photo=pic.jpg give
   * the parts a, tags, tags and photo, the last sent with the file name pic.jpg.
   */
  @Override public RequestBody getRequestBody() {
    MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
    for (Map.Entry<String, String> e : mRequestParam.getUrlParams().entrySet()) {
      builder.addFormDataPart(e.getKey(), e.getValue());
    }
    for (Map.Entry<String, List<String>> e : mRequestParam.getUrlParamsWithArray().entrySet()) {
      for (String v : e.getValue()) {
        builder.addFormDataPart(e.getKey(), v);
      }
    }
    for (Map.Entry<String, File> e : mRequestParam.getFileParams().entrySet()) {
      File file = e.getValue();
      builder.addFormDataPart(e.getKey(), file.getName(),
          RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }
    return builder.build();
  }
}
