/*
 * Builds the Retrofit instance for the app's server calls from three parts: a lenient Gson
 * converter, an OkHttp client with long timeouts, and a base URL taken from the native library and
 * passed through MyUtils decoding.
 */
package com.evvelix.cdrviewerandconverter.api;

import android.content.Context;

import okhttp3.OkHttpClient;

import codec.MyUtils;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class APIClient {

    private static Retrofit apiService = null;

    public static native String bu();

    static {
        System.loadLibrary("CDR"); // Load the native CDR library that provides bu()
    }

    /**
     * Each call builds a new Retrofit and overwrites apiService, so nothing is cached between
     * calls; Retrofit's baseUrl throws if the URL does not end in '/'.
     */
    public static Retrofit getClient(Context context) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The native value is decoded three times
        MyUtils.Companion decoder = MyUtils.Companion;
        String BASE_URL = decoder.decode(decoder.decode(decoder.decode(bu())));
        apiService = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(buildClient())
                .build();

        return apiService;
    }

    private static OkHttpClient buildClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, read and write each get 300 seconds.
        builder.connectTimeout(300, TimeUnit.SECONDS);
        builder.readTimeout(300, TimeUnit.SECONDS);
        builder.writeTimeout(300, TimeUnit.SECONDS);
        return builder.build();
    }

}
