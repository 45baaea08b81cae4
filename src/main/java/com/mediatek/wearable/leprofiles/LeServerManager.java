package com.mediatek.wearable.leprofiles;

import android.content.Context;
import android.os.Build;

import java.util.List;

/**
 * Hands the LeServers to the LeServerController and forwards Bluetooth state changes to it.
 */
public class LeServerManager {

    private static LeServerController sController = null;

    public static void addLeServers(Context context, List<LeServer> servers) {
        sController = LeServerController.getInstance(context);
        sController.setServers(servers);
    }

    /**
     * True forwards onBluetoothOn and false forwards onBluetoothOff; below API 18 nothing is
     * forwarded.
     */
    public static void onBluetoothStatusChange (boolean status) {
        // Bluetooth LE is only available from API level 18 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (status) {
                // Stays null until addLeServers has run, so status changes that arrive earlier are
                // dropped.
                if (sController != null) {
                    sController.onBluetoothOn();
                }

            } else {
                if (sController != null) {
                    sController.onBluetoothOff();
                }
            }
        }
    }

}
