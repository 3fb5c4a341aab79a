/*
 * Each method emits Response<ResponseBody>, so callers get the status code, headers and error body
 * of a non-2xx reply instead of an error. Every method takes the full URL through @Url.
 */
package cn.DorteMex.http;

import java.util.Map;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Requests a page makes through native.networkRequest: form POST, GET with query, JSON POST.
 */
public interface RequestService {

    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> post(@HeaderMap Map<String, String> headers, @Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<Response<ResponseBody>> post(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<Response<ResponseBody>> post(@HeaderMap Map<String, String> headers, @Url String url);

    @POST
    Observable<Response<ResponseBody>> post(@Url String url);

    @GET
    Observable<Response<ResponseBody>> get(@HeaderMap Map<String, String> headers, @Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<Response<ResponseBody>> get(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Observable<Response<ResponseBody>> get(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<Response<ResponseBody>> get(@Url String url);

    /**
     * The caller builds the RequestBody, so its media type and content are decided outside this
     * interface.
     */
    @POST
    Observable<Response<ResponseBody>> postJson(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);
}
