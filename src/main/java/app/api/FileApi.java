/*
 * Declares Retrofit endpoints addressed by a full URL given on each call: a streamed GET whose
 * body is read as it arrives, and a multipart POST that also adds query parameters.
 */
package app.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {
    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String url);

    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @QueryMap Map<String, String> uploadData, @Part MultipartBody.Part... parts);
}
