/*
 * Runnable that reports a failed template download with a short toast and hides the loading dialog
 * of the fragment held by the listener.
 */
package com.fenvidor.excel.ui.mime.template;

import com.brarefen.common.utils.ToastUtils;

class DownloadFailedRunnable implements Runnable {
    final TemplateDownloadListener listener;

    DownloadFailedRunnable(TemplateDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ToastUtils.showShort("下载模板失败！");
        listener.fragment.hideLoadingDialog();
    }
}
