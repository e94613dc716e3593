// Stand-in for the ad SDK's CoreManager: it shows no ad, and the action that an ad would gate runs at once.
package com.brarefen.basecore;

import android.app.Activity;
import android.view.ViewGroup;

public class CoreManager {
    private static final CoreManager INSTANCE = new CoreManager();

    public interface Callback {
        void onComplete();
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void execute(Activity activity, Callback callback) {
        callback.onComplete();
    }

    public void showInContainer(Activity activity, ViewGroup container) {
    }
}
