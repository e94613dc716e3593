/*
 * Handles the storage permission result for sharing a template: once granted, it initialises the
 * WPS file info and the TBS engine, then runs a CoreManager check on the activity with a
 * ShareLoginCheckCallback that wraps this callback.
 */
package com.fenvidor.excel.ui.mime.template;

import android.view.View;

import com.brarefen.basecore.CoreManager;
import com.brarefen.common.utils.PermissionUtils;
import com.fenvidor.excel.common.App;
import com.fenvidor.excel.utils.FileManager;

class ShareStoragePermissionCallback implements PermissionUtils.OnPermissionResultListener {

    final TemplateDetailActivity activity;
    final View view;

    ShareStoragePermissionCallback(TemplateDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            FileManager.getInstance(activity.mContext).initWpsInfo(activity.mContext);
            App.getInstance().initTbs();

            // With no entity yet (none passed in the intent and no detail loaded), a granted
            // permission does only the initialisation.
            if (activity.templateEntity != null) {
                CoreManager.getInstance().execute(activity, new ShareLoginCheckCallback(this));
            }
        }
    }
}
