/*
 * A Retrofit interface that POSTs a raw JSON string, with caller-given headers, to a full URL.
 */
package com.dortemex.android.platform.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface PostBodyApi {
    @POST
    Call<String> postBody(@Url String url, @Body String json,
                                @HeaderMap Map<String, String> headers);
}
