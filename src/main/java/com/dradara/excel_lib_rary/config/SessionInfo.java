/*
 * Holds the values sent with server calls. The token stays null until setToken, the base URL can
 * be changed, and the app id, user id, tenant id, environment and platform values are fixed.
 */
package com.dradara.excel_lib_rary.config;

/**
 * The session the library sends with each call to the online-office server. The host sets the
 * token after sign-in; the base URL is the setting through which the server is reached.
 */
public class SessionInfo {

    private String token;
    private final String appId = "excel";
    private final String userId = "";
    private final String tenantId = "";
    private final int env = 1;
    private final int platform = 2;
    /**
     * Read from the system property wps.base.url when the object is built, falling back to a local
     * default; setBaseUrl replaces it later.
     */
    private String baseUrl = System.getProperty("wps.base.url", "http://localhost:8089/");

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public int getEnv() {
        return env;
    }

    public int getPlatform() {
        return platform;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
