/*
 * showToast(Context, String) is the one short toast. The four text-only forms send it the stored
 * application context, and showLong alone uses the long duration.
 */
package com.brarefen.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts. The forms without a context use the application's, which App hands over at its start.
 */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed, so the static field never
        // holds an activity. Until init runs, the field is null.
        appContext = context.getApplicationContext();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text) {
        showToast(appContext, text);
    }

    public static void showMessage(String text) {
        showToast(appContext, text);
    }

    public static void showToast(String text) {
        showToast(appContext, text);
    }

    public static void showShortToast(String text) {
        showToast(appContext, text);
    }

    public static void showLong(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }
}
