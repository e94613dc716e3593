/*
 * Shows an AlertDialog with an edit field prefilled with the current name and reports the trimmed
 * new name to the listener.
 */
package com.fenvidor.excel.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/**
 * 重命名：the name is offered for editing; an empty name is not confirmed.
 */
public class RenameDialog {
    private final AlertDialog dialog;

    public interface OnRenameListener {
        void onNameConfirmed(String newName);
    }

    public RenameDialog(Context context, String name, String hint, OnRenameListener listener) {
        EditText editText = new EditText(context);
        // The hint shows only once the prefilled text is cleared.
        editText.setText(name);
        editText.setHint(hint);
        dialog = new AlertDialog.Builder(context).setTitle("重命名").setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    String newName = editText.getText().toString().trim();
                    // A blank entry such as "  " trims to empty and the dialog closes with no
                    // callback, so the listener never sees an empty name.
                    if (!TextUtils.isEmpty(newName)) {
                        listener.onNameConfirmed(newName);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
