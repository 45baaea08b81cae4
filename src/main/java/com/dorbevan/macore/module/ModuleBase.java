/*
 * Module logic that turns the application's onTerminate callback into an onDestroy hook that
 * subclasses override, run after the base onTerminate.
 */
package com.dorbevan.macore.module;

import com.dorbevan.macore.multiprocess.BaseApplicationLogic;

/**
 * 模块逻辑, Application结束时回调onDestroy
 */
public class ModuleBase extends BaseApplicationLogic {

    @Override
    public void onTerminate() {
        super.onTerminate();
        onDestroy();
    }

    public void onDestroy() {
    }
}
