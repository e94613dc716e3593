/*
 * Moves HttpRequestBase's download events, which may arrive off the UI thread, onto the UI thread
 * before touching the detail activity. Download progress is ignored.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.utils.HttpRequestBase;

/**
 * TemplateDetailActivity's template download: on the UI thread, the downloaded file is edited when
 * the activity's eventType is 0 and previewed otherwise; a failure runs DownloadFailureRunnable.
 */
class DownloadCallback implements HttpRequestBase.DownloadListener {
    final TemplateDetailActivity activity;

    DownloadCallback(TemplateDetailActivity activity, String localPath) {
        this.activity = activity;
    }

    @Override
    public void onDownloading(int progress) {
    }

    @Override
    public void onDownloadSuccess(String path) {
        // eventType is read when the download ends, not when it starts, so a later change decides
        // between editing and previewing.
        activity.runOnUiThread(() -> {
            // The loading dialog closes before either action opens the file.
            activity.hideLoadingDialog();
            if (activity.eventType == 0) {
                activity.editLocalTemplateFile(path);
            } else {
                activity.previewExcelTemplateAfterDownload(path);
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        activity.runOnUiThread(new DownloadFailureRunnable(this));
    }
}
