/*
 * Process-wide singleton that keeps the application context and forwards navigation setup and
 * teardown to InitManager, NaviEngine, AreaCodeHolder and AMapNavi. init must run before release,
 * because release hands the stored context to AMapNavi.getInstance.
 */
package com.dorbevan.ailbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.ailbs.city.AreaCodeHolder;
import com.dorbevan.ailbs.navi.InitListener;
import com.dorbevan.ailbs.navi.InitManager;
import com.dorbevan.ailbs.navi.NaviEngine;

public class NaviManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile NaviManager instance;
    private Context context;

    public static NaviManager getInstance() {
        if (instance == null) {
            synchronized (NaviManager.class) {
                if (instance == null) {
                    instance = new NaviManager();
                }
            }
        }

        return instance;
    }

    private NaviManager() {
        // Creates the InitManager singleton together with this one.
        InitManager.getInstance();
    }

    public void init(Application application) {
        context = application;
        AreaCodeHolder.init(application);
    }

    public void initNavi(Application application) {
        NaviEngine.getInstance().init(application);
    }

    public void startNavi(Activity activity, InitListener initListener) {
        InitManager.getInstance().initFromActivity(activity, initListener);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Tears down area codes, the AMapNavi instance and InitManager in that order; the singleton
     * and its context stay in place.
     */
    public  void release() {
        AreaCodeHolder.destroy();
        AMapNavi.getInstance(context).destroy();
        InitManager.getInstance().destroy();
    }
}
