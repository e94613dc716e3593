/*
 * On success, OssUploader calls onProgress(100) and then onSuccess. Any failure calls onFailure
 * with no detail.
 */
package com.dradara.excel_lib_rary.upload;

import storage.oss.sdk.android.client.model.UploadRequest;
import storage.oss.sdk.android.client.model.UploadResult;

/**
 * Answer of an OssUploader upload, delivered on the upload's own thread.
 */
public interface UploadListener {

    void onSuccess(UploadRequest request, UploadResult result);

    void onProgress(int progress);

    void onFailure();
}
