/*
 * Makes a Retrofit instance that decodes bodies with Gson and returns RxJava calls. It sits on an
 * OkHttp client whose connect, read and write timeouts all use CommonConstant.SOCK_TIMEOUT.
 */
package com.velravio.www.data.remote;

import com.velravio.www.constant.CommonConstant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Built for the base URL given on each call, so a changed server takes effect at once.
     */
    public static Retrofit getClient(String baseUrl) {
        // A new OkHttpClient, with its own connection pool, is built on every call; SOCK_TIMEOUT
        // is read as milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CommonConstant.SOCK_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(CommonConstant.SOCK_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(CommonConstant.SOCK_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
