/*
 * Works out file names and places for downloads. A name is taken from the caller or from the url's
 * last path segment, and the file goes in the temporary directory. saveToDownloads then copies it
 * into the public Downloads folder and tells the media scanner. getExtension and getSuffixForType
 * map between file names and the w, s and p type codes.
 */
package com.dradara.excel_lib_rary.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * File names and places of the library: downloads land in the cache directory (java.io.tmpdir),
 * then are copied to Downloads/excel_download.
 */
public class FileUtils {

    private static final String DOWNLOAD_DIR = "excel_download";

    /** The last path segment of the url; a null url throws. */
    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** The extension with its dot (".xlsx"), or "" when the name has none. */
    public static String getExtension(String name) {
        // lastIndexOf picks the final dot, so book.v2.xlsx gives .xlsx; a null name throws.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The extension of a new file of the type: w document, s sheet, p presentation. */
    public static String getSuffixForType(String fileType) {
        if ("w".equals(fileType)) return ".docx";
        if ("p".equals(fileType)) return ".pptx";
        if ("s".equals(fileType)) return ".xlsx";
        return "";
    }

    /** The cache file a download of url is written to, under name or else the url's file name. */
    public static File getDownloadFile(String name, String url) {
        // An empty or null name falls back to the url: name "" with a url path ending in
        // report.xlsx gives report.xlsx in the temporary directory.
        return new File(System.getProperty("java.io.tmpdir"), TextUtils.isEmpty(name) ? getFileNameFromUrl(url) : name);
    }

    public static File createDownloadFile(String name, String url) {
        File file = getDownloadFile(name, url);
        // Makes sure the directory exists; the file itself is not created here.
        file.getParentFile().mkdirs();
        return file;
    }

    public static void handleDownloadedFile(String srcPath, Context context) {
        // Only delegates to saveToDownloads.
        saveToDownloads(srcPath, context);
    }

    /** Copies the file to Downloads/excel_download and lets the media scanner see it; a failed copy throws. */
    public static void saveToDownloads(String localFilePath, Context context) {
        File src = new File(localFilePath);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_DIR);
        File dest = new File(dir, src.getName());
        // The directory is made before the copy opens dest.
        dir.mkdirs();
        // Both streams are closed even when writeAll fails.
        try (Source in = Okio.source(src); BufferedSink out = Okio.buffer(Okio.sink(dest))) {
            out.writeAll(in);
        } catch (IOException e) {
            throw new IllegalStateException("保存失败: " + dest, e);
        }
        // Sent only after the copy has finished, so the scanner indexes the whole file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
    }
}
