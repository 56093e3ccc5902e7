/*
 * Keeps one lazily built Retrofit instance and hands out APIs proxies over it, so every endpoint
 * shares one base URL and one Gson converter.
 */
package com.renvivex.riseupgeranb.rest;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClass {

    static Retrofit retrofit;
    public static String IMG_URL = "https://api.service.example/uploads/";
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


    public static Retrofit prepareConnection() {
        // The instance is built on the first call only. The api.url system property is read at
        // that moment, and later changes to it are ignored.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.url", "https://api.service.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static APIs getConnection(){
        // Each call creates a fresh proxy over the shared Retrofit.
        APIs apis = prepareConnection().create(APIs.class);
        return apis;
    }

}
