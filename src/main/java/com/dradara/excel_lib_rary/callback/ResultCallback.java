/*
 * Three callbacks for one request: its start, its typed result, or an error message.
 */
package com.dradara.excel_lib_rary.callback;

/**
 * Answer of a WpsRemoteService call, delivered on the main thread.
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T result);

    void onError(String message);
}
