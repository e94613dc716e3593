/*
 * Lists rename, share and delete and forwards the tapped row to the matching listener method.
 */
package com.fenvidor.excel.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * 文件操作：重命名、分享、删除
 */
public class MoreDialog {
    private final AlertDialog dialog;

    public interface OnMoreListener {
        void onRename();

        void onShare();

        void onDelete();
    }

    public MoreDialog(Context context, OnMoreListener listener) {
        dialog = new AlertDialog.Builder(context).setItems(new String[]{"重命名", "分享", "删除"}, (d, which) -> {
            // Rows are indexed 0, 1, 2 in array order, and any index past 1 is handled as delete.
            if (which == 0) {
                listener.onRename();
            } else if (which == 1) {
                listener.onShare();
            } else {
                listener.onDelete();
            }
        }).create();
    }

    public void show() {
        dialog.show();
    }
}
