/*
 * Holds one process-wide download directory, the "wps" folder of the app's external files area
 * with a trailing separator, so callers can append a file name directly.
 */
package com.fenvidor.excel.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the files it downloads.
 */
public class FileManager {
    private static FileManager instance;
    private final String wps_down_load_path;

    private FileManager(Context context) {
        wps_down_load_path = context.getExternalFilesDir("wps").getAbsolutePath() + File.separator;
    }

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds no activity alive.
            instance = new FileManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 创建下载目录 */
    public void initWpsInfo(Context context) {
        // mkdirs also creates missing parents and does nothing when the folder already exists.
        new File(wps_down_load_path).mkdirs();
    }

    public String getWps_down_load_path() {
        return wps_down_load_path;
    }
}
