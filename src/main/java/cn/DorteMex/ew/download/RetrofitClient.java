/*
 * Builds one shared Retrofit instance on the SDK's HTTP client, with scalar and Gson converters
 * and an RxJava2 call adapter.
 */
package cn.DorteMex.ew.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import cn.DorteMex.ew.core.EwSdk;

public class RetrofitClient {
    private static Retrofit instance;

    /**
     * The baseUrl of the first call fixes the instance; later calls return it and ignore their
     * argument.
     */
    public static Retrofit getInstance(String baseUrl) {
        Retrofit existing = instance;
        if (existing != null)
            return existing;

        // Gson parses and writes dates with this pattern, for example "2000-01-02 03:04:05".
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Retrofit tries converters in the order they are registered, so the scalars converter
        // handles String and primitive bodies before Gson gets the rest.
        instance = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(EwSdk.getInstance().getOkhttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return instance;
    }
}
