/*
 * First checks each permission. If none is missing, it answers at once. Otherwise it asks the
 * system for the missing ones and parks the listener in a single static slot.
 * onRequestPermissionsResult takes that listener, clears the slot and reports whether every
 * returned result is a grant. Only one request can wait at a time: a second request made before
 * the first is answered replaces the first listener.
 */
package com.brarefen.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions through Android's own request dialog. The answer of a request comes back
 * through the activity's onRequestPermissionsResult, which BaseActivity hands to this class.
 */
public class PermissionUtils {
    /**
     * Marks this class's requests; answers that carry any other code are ignored.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * The listener waiting for the system's answer; null when nothing waits.
     */
    private static OnPermissionResultListener pendingListener;

    public interface OnPermissionResultListener {
        void onResult(boolean granted);
    }

    /**
     * Tells listener whether all the permissions are granted, asking for the missing ones first.
     * The flags, title and texts belong to an explanation that the system's dialog stands for here.
     */
    public static void requestPermissions(Activity activity, boolean explain, boolean toSettings, String title, String message,
                                          boolean cancelable, String deniedMessage, OnPermissionResultListener listener, String... permissions) {
        // Only permissions not yet granted are asked for, so granted ones never show a dialog
        // again.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Also true when no permissions are passed, since the loop then adds nothing.
        if (missing.isEmpty()) {
            // Called synchronously in this case, before requestPermissions returns.
            listener.onResult(true);
            return;
        }
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /** The same, asked from the fragment's activity. */
    public static void requestPermissions(Fragment fragment, boolean explain, boolean toSettings, String title, String message,
                                          boolean cancelable, String deniedMessage, OnPermissionResultListener listener, String... permissions) {
        // Asks through the fragment's activity, so the answer arrives at that activity's
        // onRequestPermissionsResult, not the fragment's.
        requestPermissions(fragment.requireActivity(), explain, toSettings, title, message, cancelable, deniedMessage, listener, permissions);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Read once into a local, so the same listener is tested and then called.
        OnPermissionResultListener listener = pendingListener;
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Cleared before calling back, so an answer is delivered once even if the listener starts
        // a new request.
        pendingListener = null;
        // An empty result array, as when the request is interrupted, counts as denied. Otherwise
        // every entry must be a grant: GRANTED followed by DENIED gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted);
    }
}
