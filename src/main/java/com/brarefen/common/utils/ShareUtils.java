/*
 * Turns the path into a FileProvider content URI and sends it as the stream of a send intent of
 * any type. The receiving app is granted read access, and the system chooser is titled with the
 * file's name.
 */
package com.brarefen.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sharing a file to other apps through the system share sheet.
 */
public class ShareUtils {
    /** The file is handed over as a content URI of the FileProvider that has this authority. */
    public static void shareFile(Context context, String authority, String filePath) {
        File file = new File(filePath);
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
