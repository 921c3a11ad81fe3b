package com.evvelix.cdrviewerandconverter.api;

import android.content.Context;

import c6.v_2;

import codec.MyUtils;

import java.util.concurrent.TimeUnit;

import l6.m_2;

import m6.a_2;

import q4.e_2;
import q4.f_2;

public class APIClient {

    private static m_2 apiService = null;

    public static native String bu();

    static {
        // Runs once at class load, before bu() can be called. It throws UnsatisfiedLinkError if
        // the library cannot be loaded.
        System.loadLibrary("CDR"); // Load the native CDR library that provides bu()
    }

    /**
     * Builds a new service on every call and overwrites the stored one.
     */
    public static m_2 getApiService(Context context) {
        e_2 client = new f_2()
                .c()
                .b();

        // The native value is decoded three times
        MyUtils.Companion decoder = MyUtils.Companion;
        String BASE_URL = decoder.decode(decoder.decode(decoder.decode(bu())));
        apiService = new m_2.b_2()
                .c(BASE_URL)
                .a(a_2.d(client))
                .f(buildClient())
                .d();

        return apiService;
    }

    private static v_2 buildClient() {
        final v_2.b_2 builder = new v_2.b_2();
        // All three timeouts are 300 s, which is 5 minutes each.
        builder.d(300, TimeUnit.SECONDS);
        builder.b(300, TimeUnit.SECONDS);
        builder.f(300, TimeUnit.SECONDS);
        return builder.a();
    }

}
