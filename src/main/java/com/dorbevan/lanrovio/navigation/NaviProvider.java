package com.dorbevan.lanrovio.navigation;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.BaseProvider;

/**
 * Runs in process "com.dorbevan.lite", the process RouteActivity routes music requests to.
 */
@Provider(processName = "com.dorbevan.lite")
public class NaviProvider extends BaseProvider {
    @Override
    protected String getModuleName() {
        return "navi";
    }
}
