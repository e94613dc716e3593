/*
 * Resolves an address and streams its body to a local file with one shared OkHttp client,
 * reporting progress, success or failure through a DownloadListener. The call is enqueued, so
 * download returns at once and every listener method runs on OkHttp's callback thread; UI code
 * must move to the main thread itself. Success is reported only after both streams are closed.
 */
package com.fenvidor.excel.utils;

import androidx.annotation.NonNull;

import com.dradara.excel_lib_rary.network.client.WpsClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads over HTTP (OkHttp, on its own thread; the listener is answered there). An address
 * without a scheme is taken under the server's base URL, WpsClient's setting.
 */
public class HttpRequestBase {
    /**
     * One client shares its connection pool and threads across all downloads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public interface DownloadListener {
        void onDownloadSuccess(String path);

        /** Percent done, when the size is known. */
        void onDownloading(int progress);

        void onDownloadFailed();
    }

    /** The address itself when it has a scheme, else under the server's base URL. */
    public static String getUrl(String url) {
        if (url != null && url.matches("(?i)^[a-z]+://.*")) {
            return url;
        }
        return WpsClient.getConfig().getBaseUrl() + (url == null ? "" : url);
    }

    /** Writes the file at url to localPath; a failed or refused transfer leaves no file. */
    public static void download(String url, String localPath, DownloadListener listener) {
        client.newCall(new Request.Builder().url(getUrl(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(localPath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes through the same catch as a broken stream, so any
                        // partly written file is removed and onDownloadFailed is called.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the size is unknown, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Example: 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50;
                                // multiplying in long before dividing keeps the percent exact.
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(localPath);
            }
        });
    }
}
