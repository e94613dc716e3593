/*
 * Asks for a new file name in an AlertDialog and reports either the entry or the cancel to the
 * listener.
 */
package com.fenvidor.excel.widget.dialog;

import android.content.Context;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * 文件名：the name of the file to make; the listener gets the trimmed text, or the cancel.
 */
public class FileNameInputDialog {
    private final AlertDialog dialog;

    public interface OnInputListener {
        void onConfirm(String fileName);

        void onCancel();
    }

    public FileNameInputDialog(Context context, OnInputListener listener) {
        EditText editText = new EditText(context);
        editText.setHint("请输入文件名");
        // The text is trimmed but not checked, so a blank entry reaches onConfirm as an empty
        // string and the caller has to reject it.
        dialog = new AlertDialog.Builder(context).setTitle("文件名").setView(editText)
                .setNegativeButton("取消", (d, which) -> listener.onCancel())
                .setPositiveButton("确定", (d, which) -> listener.onConfirm(editText.getText().toString().trim())).create();
    }

    public void show() {
        dialog.show();
    }
}
