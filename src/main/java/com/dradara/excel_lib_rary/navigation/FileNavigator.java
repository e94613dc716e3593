/*
 * Hands out the host's user through a static slot. openTemplate previews a template, choosing the
 * file type code from the file's extension.
 */
package com.dradara.excel_lib_rary.navigation;

import android.content.Context;

import com.dradara.excel_lib_rary.ui.EditActivity;

/**
 * Opens the library's screens, and holds the user that a host hands the library.
 */
public class FileNavigator {

    /** The host's user: VIP state and whether the open document's version is saved. */
    public interface User {
        boolean isVip();

        boolean isVersionSaved();
    }

    /**
     * Private, and nothing in this class assigns it.
     */
    private static User currentUser;

    /** Null while no host hands a user, as in this app. */
    public static User getCurrentUser() {
        return currentUser;
    }

    /** Previews the template in EditActivity; the file type follows the file's extension. */
    public static void openTemplate(Context context, String id, String ossFile) {
        String ext = FileUtils.getExtension(ossFile).toLowerCase();
        // Compared in lower case and by prefix: .docx and .doc give w, .pptx gives p, and anything
        // else, including no extension, gives s.
        String fileType = ext.startsWith(".doc") ? "w" : ext.startsWith(".ppt") ? "p" : "s";
        EditActivity.previewTemplateFile(context, id, fileType);
    }
}
