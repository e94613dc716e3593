/*
 * Keeps one shared client and one shared SessionInfo. Callers set values such as the token and
 * base URL on getConfig, and every getApi call compares the session's current base URL with the
 * one the cached API was built for.
 */
package com.dradara.excel_lib_rary.network.client;

import com.dradara.excel_lib_rary.config.SessionInfo;
import com.dradara.excel_lib_rary.network.WpsApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry to the online-office server: the session and the Retrofit API, built against the
 * session's current base URL.
 */
public class WpsClient {

    private static final WpsClient INSTANCE = new WpsClient();
    private static final SessionInfo CONFIG = new SessionInfo();

    private WpsApi api;
    private String apiBaseUrl;

    public static WpsClient getInstance() {
        return INSTANCE;
    }

    public static SessionInfo getConfig() {
        return CONFIG;
    }

    /**
     * Builds the API again when the base URL has changed since the last call.
     */
    public synchronized WpsApi getApi() {
        // getApi is synchronized, so two threads cannot build two APIs at the same time. The base
        // URL must be non-null, because equals is called on it.
        String baseUrl = CONFIG.getBaseUrl();
        // Any change rebuilds the API. For example, after the base URL switches from A to B, the
        // next call returns an API for B. Retrofit requires the base URL to end in a slash.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(WpsApi.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }
}
