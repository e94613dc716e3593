/*
 * Shares one OkHttpClient through a singleton. Both transfers are enqueued asynchronously and
 * answered from OkHttp's callback thread. An upload builds the object URL from the session's base
 * URL, PUTs the whole file and, on a 2xx status, reports progress 100 and then success with a
 * request naming that URL. A download streams the GET body into a local file, and
 * downloadFromDefaultBucket takes the same path as downloadFile.
 */
package com.dradara.excel_lib_rary.upload;

import androidx.annotation.NonNull;

import com.dradara.excel_lib_rary.network.client.WpsClient;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import storage.oss.sdk.android.client.model.UploadRequest;
import storage.oss.sdk.android.client.model.UploadResult;

/**
 * Puts files into and fetches them from the server's object storage (PUT / GET of the bytes under
 * the base URL's oss/ path). Listeners are answered on the transfer's own thread.
 */
public class OssUploader {

    private static final OssUploader INSTANCE = new OssUploader();
    private final OkHttpClient client = new OkHttpClient();

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the file as object appId/objectName; the listener gets its download address.
     */
    public void uploadWpsFile(String localPath, String objectName, String appId, String userId, String tenantId, UploadListener listener) {
        // With base URL B, appId "a" and objectName "b.xlsx", this gives B + "oss/a/b.xlsx". B
        // must end in a slash for the path to join.
        String url = WpsClient.getConfig().getBaseUrl() + "oss/" + appId + "/" + objectName;
        // The body has no media type and its bytes are read from the file while the request is
        // sent. A file that cannot be read fails the call and reaches onFailure.
        Request request = new Request.Builder().url(url).put(RequestBody.create(null, new File(localPath))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Only the status is used, so the response is closed at once. The status code
                // stays readable after closing.
                response.close();
                if (!response.isSuccessful()) {
                    listener.onFailure();
                    return;
                }
                // No intermediate progress is reported; the listener sees a single 100 just before
                // onSuccess.
                listener.onProgress(100);
                listener.onSuccess(new UploadRequest(url), new UploadResult());
            }
        });
    }

    /**
     * Writes the object at url to localPath. A failed transfer, or a callback that throws while
     * handling the file, ends in onFailure.
     */
    public void downloadFile(String localPath, String url, DownloadCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the response on every path, including the thrown HTTP
                // error.
                try (Response r = response) {
                    // A non-2xx status becomes an IOException such as "HTTP 404", so it reaches
                    // onFailure the same way a network error does.
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    // The local file is created or overwritten. The sink is closed before
                    // onSuccess runs, so the callback sees the complete file.
                    try (BufferedSink sink = Okio.buffer(Okio.sink(new File(localPath)))) {
                        sink.writeAll(r.body().source());
                    }
                    callback.onSuccess(localPath);
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }
        });
    }

    public void downloadFromDefaultBucket(String localPath, String url, DownloadCallback callback) {
        downloadFile(localPath, url, callback);
    }
}
