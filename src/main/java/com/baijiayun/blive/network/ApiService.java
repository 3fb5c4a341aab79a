package com.baijiayun.blive.network;

import com.baijiayun.blive.bean.BaseResponse;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The BLive web API.
 */
public interface ApiService {

    /** room_id, user_id, sig -> bt (room-server token) and services (agents, collection, ip...). */
    @POST("api/room/token_by_sign")
    Observable<BaseResponse> getTokenBySign(@Body RequestBody body);
}
