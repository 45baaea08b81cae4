/*
 * A lazily created singleton that ties the location modules together. Its constructor touches the
 * InitManager singleton so that it exists early. init stores the application context and sets up
 * AreaCodeHolder, and the Activity-based init is forwarded to InitManager. destroyAILbsManager
 * tears down the area codes, the navigation instance and InitManager.
 */
package com.dorbevan.ailbs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.ailbs.city.AreaCodeHolder;
import com.dorbevan.ailbs.navi.InitListener;
import com.dorbevan.ailbs.navi.InitManager;

public class AILbsManager {
    private volatile static AILbsManager inst = null;
    private Context context;

    /**
     * Double-checked locking on a volatile field.
     */
    public static AILbsManager getInst() {
        if (inst == null) {
            synchronized (AILbsManager.class) {
                if (inst == null) {
                    inst = new AILbsManager();
                }
            }
        }
        return inst;
    }

    private AILbsManager() {
        InitManager.getInstance();
    }

    public void init(Application context) {
        this.context = context;
        AreaCodeHolder.init(context);
    }

    public void loadResource(Application context) {
    }

    public void initFromActivity(Activity context) {
        // Passes a null listener, so the caller gets no completion callback.
        initFromActivity(context, null);
    }

    public void initFromActivity(Activity context, InitListener listener) {
        InitManager.getInstance().initFromActivity(context, listener);
    }
    public Context getContext() {
        return context;
    }

    public void destroyAILbsManager() {

        AreaCodeHolder.destroy();
        // Uses the context stored by init, so init must already have run.
        AMapNavi.getInstance(context).destroy();
        InitManager.getInstance().destroy();
    }
}
