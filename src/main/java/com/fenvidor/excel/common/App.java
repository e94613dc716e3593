/*
 * Stores itself in a static field during onCreate, so getInstance returns null before then. Toast
 * utilities are set up at start, while the document reader starts only when initTbs is called.
 */
package com.fenvidor.excel.common;

import android.app.Application;

import com.brarefen.common.utils.ToastUtils;
import com.tencent.smtt.sdk.QbSdk;

/**
 * The application.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtils.init(this);
    }

    /** Readies the document reader, before a file is previewed. */
    public void initTbs() {
        QbSdk.init(this);
    }
}
