/*
 * Runnable that reports a failed template download with a toast, then hides the loading dialog of
 * the activity held by the given DownloadCallback.
 */
package com.fenvidor.excel.ui.mime.template;

import com.brarefen.common.utils.ToastUtils;

class DownloadFailureRunnable implements Runnable {
    private final DownloadCallback callback;

    DownloadFailureRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.showToast("下载模板失败！");
        callback.activity.hideLoadingDialog();
    }
}
