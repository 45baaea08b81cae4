/*
 * Synchronized static map from process name to the connection service class that WideRouter binds.
 * Registering a name again replaces its class, and an unregistered name yields null.
 */
package com.dorbevan.macore.router;

import java.util.HashMap;

/**
 * 各进程的路由连接服务, 广域路由按进程名绑定它们
 */
public class RouterRegistry {
    private static final HashMap<String, Class<? extends LocalRouterConnectService>> sServices = new HashMap<>();

    public static synchronized void register(String processName, Class<? extends LocalRouterConnectService> service) {
        sServices.put(processName, service);
    }

    static synchronized Class<? extends LocalRouterConnectService> get(String processName) {
        return sServices.get(processName);
    }
}
