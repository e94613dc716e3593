/*
 * Wraps a delete confirmation AlertDialog in which the positive button calls the listener and the
 * negative one only closes the dialog.
 */
package com.fenvidor.excel.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 删除确认
 */
public class ConfirmDialog {
    private final AlertDialog dialog;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog(Context context, OnConfirmListener listener) {
        dialog = new AlertDialog.Builder(context).setMessage("确定删除该文件吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onConfirm()).create();
    }

    public void show() {
        dialog.show();
    }
}
