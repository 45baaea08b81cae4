// Stand-in for the Baidu navigation SDK (no registry serves it): the map controller (inert).
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {
    private static final BNMapController INSTANCE = new BNMapController();

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void setStyleMode(int mode) {
    }

    public void showTrafficMap(boolean show) {
    }
}
