/*
 * Reopens a cloud file by its id and file type through EditActivity.editRemoteFile, using the
 * application context.
 */
package com.fenvidor.excel.ui.mime.template;

import android.content.ContextWrapper;
import android.content.Intent;

import com.dradara.excel_lib_rary.data.entity.WpsFileModel;
import com.dradara.excel_lib_rary.ui.EditActivity;
import com.fenvidor.excel.common.App;

/**
 * Opens a cloud file that the editor returned in the editor again (EditActivity.editRemoteFile),
 * started from the application, so in a new task.
 */
class WpsFileOpener {

    void open(WpsFileModel model) {
        // Android refuses to start an activity from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK, so the wrapper adds it to whatever intent editRemoteFile builds.
        EditActivity.editRemoteFile(new ContextWrapper(App.getInstance()) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, model.getId(), model.getFileType());
    }
}
