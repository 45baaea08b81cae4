/*
 * Answers two navigation questions from different sources: route state comes from
 * ModuleStatusModel, and running state comes from the registered navi status module, which gives
 * false when none is registered.
 */
package com.dorbevan.modules;

import com.dorbevan.module.ModuleStatusModel;

/**
 * 导航状态查询
 */
public class NaviStatus {

    /**
     * 是否处于路线导航中
     */
    public static boolean isNavigating() {
        // Calling equals on the constant makes a null status read as false.
        return ModuleStatusModel.NaviStatus.STATUS_ROUTE.equals(ModuleStatusModel.getNaviStatus());
    }

    /**
     * 导航模块是否在运行导航
     */
    public static boolean isInNavi() {
        return ModuleRegistry.hasNaviStatusModule() && ModuleRegistry.getNaviStatusModule().isNaviRunning();
    }
}
