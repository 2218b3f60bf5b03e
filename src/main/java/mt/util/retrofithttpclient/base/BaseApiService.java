/*
 * Retrofit endpoints for file transfer, each taking a full URL at call time.
 */
package mt.util.retrofithttpclient.base;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The file transfer calls RetrofitClient makes: a streamed download and a multipart upload.
 */
public interface BaseApiService {
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Map entries become text parts, and the parts array carries the file parts.
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFile(@Url String url, @PartMap Map<String, String> map,
            @Part MultipartBody.Part[] parts);
}
