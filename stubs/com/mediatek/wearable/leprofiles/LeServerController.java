// Stand-in for the MediaTek wearable SDK (no registry serves it): runs the GATT server profiles (inert: none is started).
package com.mediatek.wearable.leprofiles;

import android.content.Context;

import java.util.List;

public class LeServerController {
    private static LeServerController instance;

    public static synchronized LeServerController getInstance(Context context) {
        if (instance == null) {
            instance = new LeServerController();
        }
        return instance;
    }

    public void setServers(List<LeServer> list) {
    }

    public void onBluetoothOn() {
    }

    public void onBluetoothOff() {
    }
}
