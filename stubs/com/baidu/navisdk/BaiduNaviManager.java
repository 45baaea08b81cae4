// Stand-in for the Baidu navigation SDK (no registry serves it): the navigation manager (inert: the engine never starts).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * initEngine and launchNavigator never call their listeners here; the SDK reports engine start-up
 * and navigator launch through them.
 */
public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener engineListener,
                           LBSAuthManagerListener authListener) {
    }

    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int strategy, boolean realGps,
                                int source, OnStartNavigationListener listener) {
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        return new MapGLSurfaceView(activity);
    }

    public void dismissWaitProgressDialog() {
    }

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }
}
