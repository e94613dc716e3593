/*
 * Small helpers that map file names and type words to the codes, suffixes and labels used by the
 * template and editor code, plus a storage-permission message and a keyboard dismiss.
 */
package com.fenvidor.excel.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;

public class VTBStringUtils {

    /**
     * The kind of a file from its name or address: "p" for a presentation, "s" for a sheet, "w" for
     * anything else.
     */
    public static String getModelType(String nameOrUrl) {
        // Lower-casing makes "Plan.XLSX" count as a sheet; null is treated as an empty name and so
        // gives "w".
        String name = nameOrUrl == null ? "" : nameOrUrl.toLowerCase(Locale.ROOT);
        if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
            return "p";
        }
        if (name.endsWith(".xls") || name.endsWith(".xlsx") || name.endsWith(".csv")) {
            return "s";
        }
        return "w";
    }

    /** The path with the suffix of the type (word, excel or ppt), unless it ends with it already. */
    public static String getModeEndsWith(String type, String path) {
        // Any type but "excel" or "ppt", null included, gets .docx; example: ("excel", "a") gives
        // "a.xlsx", while ("excel", "a.xlsx") stays unchanged.
        String suffix = "excel".equals(type) ? ".xlsx" : "ppt".equals(type) ? ".pptx" : ".docx";
        return path.endsWith(suffix) ? path : path + suffix;
    }

    /** The templates' type name for a file type. */
    public static String getFileNameWithType(String type) {
        // Anything but "excel" or "word", null included, falls to "PPT".
        return "excel".equals(type) ? "Excel" : "word".equals(type) ? "Word" : "PPT";
    }

    public static String getPersmissionsPrompt(Context context) {
        return "未获得存储权限，无法保存和打开文件";
    }

    public static void closeSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
