/*
 * Exactly one of the two methods is called for each download: the written path on success, or the
 * exception otherwise.
 */
package com.dradara.excel_lib_rary.upload;

/**
 * Answer of an OssUploader download, delivered on the download's own thread.
 */
public interface DownloadCallback {

    void onSuccess(String localFilePath);

    void onFailure(Exception e);
}
