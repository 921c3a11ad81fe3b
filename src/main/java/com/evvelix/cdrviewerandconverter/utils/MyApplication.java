/*
 * Calls LocaleManager.init once per process, before any activity is created.
 */
package com.evvelix.cdrviewerandconverter.utils;

import android.app.Application;

import app.utils.LocaleManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LocaleManager.init(this);
    }
}
