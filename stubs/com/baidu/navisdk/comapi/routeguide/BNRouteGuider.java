// Stand-in for the Baidu navigation SDK (no registry serves it): the route guider (inert).
package com.baidu.navisdk.comapi.routeguide;

public class BNRouteGuider {
    private static final BNRouteGuider INSTANCE = new BNRouteGuider();

    public static BNRouteGuider getInstance() {
        return INSTANCE;
    }

    public void addRGInfoListeners(IRGInfoListener listener) {
    }

    public void removeRGInfoListeners(IRGInfoListener listener) {
    }
}
