// Stand-in for the Baidu navigation SDK (no registry serves it): route planning dialogs (inert).
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {
    public RoutePlanObserver(Activity activity, IJumpToDownloadListener listener) {
    }

    public void dismissMessageDialog() {
    }

    public void dismissWaitProgressDialog() {
    }

    public void dismissRoutePlanNetworkingDialog() {
    }

    public void dismissRoutePlanAvoidTrafficJamDialog() {
    }

    public interface IJumpToDownloadListener {
        void onJumpToDownloadOfflineData();
    }
}
