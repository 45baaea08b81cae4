/*
 * Once the base class's onCreate has run, the application's WideRouter instance is obtained and
 * then the application is asked to initialize its process routers, logging when done.
 */
package com.dorbevan.macore.router;

import android.util.Log;

import com.dorbevan.macore.multiprocess.BaseApplicationLogic;

/**
 * This  ApplicationLogic initializes the {@link WideRouter}.
 */
public final class WideRouterApplicationLogic extends BaseApplicationLogic {
    private static final String TAG = "WideRouterApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        initRouter();
        Log.d(TAG, "onCreate ...");
    }
    /**
     * Initializes the {@link WideRouter}.
     */
    protected void initRouter() {
        // The WideRouter instance is obtained for the application before the process routers are
        // initialized.
        WideRouter.getInstance(mApplication);
        mApplication.initializeAllProcessRouter();
    }
}
