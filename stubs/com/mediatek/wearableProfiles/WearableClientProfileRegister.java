// Stand-in for the MediaTek wearable SDK (no registry serves it): registry of client profiles (inert: no watch link).
package com.mediatek.wearableProfiles;

import android.os.Handler;

public class WearableClientProfileRegister {
    public static void registerWearableClientProfile(WearableClientProfile profile, Handler handler) {
    }
}
