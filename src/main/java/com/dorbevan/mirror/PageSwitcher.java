/*
 * Keeps the single page the HUD currently shows and swaps it on request. switchPage either
 * refreshes that page in place or destroys it and builds a new one of the requested type.
 * getCurrentPage lets the capture source and MessageRouter read the page. Both methods are
 * synchronized on the instance, so a reader waits until a switch in progress has finished.
 */
package com.dorbevan.mirror;

import android.content.Context;
import android.os.Bundle;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.display.BaseWidget;

/**
 * PageSwitcher
 */
class PageSwitcher {
    private static final String TAG = "PageSwitcher";
    /**
     * Application context from init, used by the Builder to create every new page.
     */
    private Context appContext;
    private BaseWidget currentPage;

    private PageSwitcher() {
    }

    /**
     * 获取PageSwitcher对象实例
     *
     * @return PageSwitcher实体
     */
    public static PageSwitcher getInstance() {
        return PageSwitcherHolder.INSTANCE;
    }

    /**
     * 页面切换逻辑，初始化
     *
     * @param context APP上下文，用于创建页面
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取当前页面实例
     *
     * @return 当前页面实例
     */
    public synchronized BaseWidget getCurrentPage() {
        return currentPage;
    }

    /**
     * 页面切换
     *
     * @param type   页面类型 {@link BaseWidget}
     * @param params 页面初始化参数 {@code 1 -> null
     *                              2 -> BundleFactory#poiBundle
     *                              3 -> BundleFactory#routeBundle
     *                              4 -> BundleFactory#simpleNaviBundle、
     *                              BundleFactory#naviBundle
     *                              }
     */
    public synchronized void switchPage(int type, Bundle params) {
        AppLogger.info(TAG, "switchPage with: pageId = " + type);
        if (currentPage != null) {
            // 当前页面类型与切换页面类型一致，不做页面切换，仅更新参数
            if (currentPage.getType() == type) {
                AppLogger.info(TAG, "switchPage: pageId same");
                currentPage.update(params);
                return;
            } else {
                // The old page is destroyed before its replacement is built.
                currentPage.destroy();
            }
        }
        currentPage = new BaseWidget.Builder(appContext)
                .setType(type)
                .build(params);
        // If build returns null, currentPage stays null. getCurrentPage then returns null and
        // routed messages are ignored until a later switch builds a page.
        if (currentPage != null) {
            currentPage.onShow();
        }
    }

    /**
     * 单例持有类
     */
    private static class PageSwitcherHolder {
        private static final PageSwitcher INSTANCE = new PageSwitcher();
    }
}
