/*
 * Listens for day/night change notifications and applies them to the shared map controller and to
 * the navigator it was built with.
 */
package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

class BNavigator$4 implements BNDayNightChangedObserver {
    final BNavigator navigator;

    BNavigator$4(BNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void update(BNSubject subject, int type, int event, Object msg) {
        // Only type 1 is handled; the event code is passed unchanged as the map style mode. Event
        // 2 calls the navigator helper with true, event 3 with false, and any other event changes
        // only the style.
        if (type == 1) {
            BNMapController.getInstance().setStyleMode(event);
            if (2 == event) {
                BNavigator.access$6500(this.navigator, true);
            } else if (3 == event) {
                BNavigator.access$6500(this.navigator, false);
            }
        }
    }
}
