/*
 * Reaches the activity and the tapped view through the ShareStoragePermissionCallback that created
 * it, and checks sign-in only once the ad gate completes.
 */
package com.fenvidor.excel.ui.mime.template;

import android.content.Intent;

import com.brarefen.basecore.CoreManager;
import com.viterbibi.module_user.activity.login.LoginActivity;
import com.viterbibi.module_user.utils.UserInfoUtils;

/**
 * The share button's action after the ad gate: a signed-out user is sent to sign in, a signed-in
 * one gets the template shared.
 */
class ShareLoginCheckCallback implements CoreManager.Callback {
    final ShareStoragePermissionCallback callback;

    ShareLoginCheckCallback(ShareStoragePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete() {
        TemplateDetailActivity activity = callback.activity;
        // After a redirect to LoginActivity, the share is not retried; the user has to tap again
        // after signing in.
        if (UserInfoUtils.getInstance().getUserInfoEntity() == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        activity.shareTemplateFile(callback.view, activity.templateEntity);
    }
}
