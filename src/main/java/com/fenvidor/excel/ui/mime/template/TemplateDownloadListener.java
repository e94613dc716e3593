/*
 * Receives HttpRequestBase's download callbacks for NewTemplateFileFragment and moves each outcome
 * to the UI thread before touching the fragment. On success it first hides the loading dialog,
 * then lets the fragment's eventType pick the next step; progress reports are ignored.
 */
package com.fenvidor.excel.ui.mime.template;

import com.fenvidor.excel.utils.HttpRequestBase;

/**
 * NewTemplateFileFragment's template download: on the UI thread, the downloaded file is edited when
 * the fragment's eventType is 0 and previewed otherwise; a failure runs DownloadFailedRunnable.
 */
class TemplateDownloadListener implements HttpRequestBase.DownloadListener {
    final NewTemplateFileFragment fragment;

    TemplateDownloadListener(NewTemplateFileFragment fragment, String localPath) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloading(int progress) {
    }

    @Override
    public void onDownloadSuccess(String path) {
        // Download callbacks arrive on OkHttp's thread, so the fragment is touched only inside
        // runOnUiThread.
        fragment.mContext.runOnUiThread(() -> {
            fragment.hideLoadingDialog();
            if (fragment.eventType == 0) {
                fragment.editLocalTemplateFile(path);
            } else {
                fragment.previewExcelTemplateAfterDownload(path);
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        fragment.mContext.runOnUiThread(new DownloadFailedRunnable(this));
    }
}
