// Stand-in for the Baidu navigation SDK (no registry serves it): the navigator page (inert: navigation never starts).
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BNavigator {
    private static BNavigator instance;

    public static synchronized BNavigator getInstance() {
        if (instance == null) {
            instance = new BNavigator();
        }
        return instance;
    }

    public static synchronized void destory() {
        instance = null;
    }

    static void access$6500(BNavigator navigator, boolean night) {
    }

    public View init(Activity activity, Bundle bundle, MapGLSurfaceView mapView) {
        return mapView;
    }

    /**
     * Always false here: no navigation starts, unlike the SDK navigator.
     */
    public boolean startNav() {
        return false;
    }

    public void quitNav() {
    }

    public void setListener(IBNavigatorListener listener) {
    }
}
