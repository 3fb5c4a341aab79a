/*
 * Retrofit POST to a full @Url that emits the raw response body as an Observable.
 */
package cn.DorteMex.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The EW config request.
 */
public interface HttpService {

    @POST
    Observable<ResponseBody> post(@Url String url);
}
