// Stand-in for the MediaTek wearable SDK (no registry serves it): a GATT client profile (its callbacks are never driven here).
package com.mediatek.wearableProfiles;

import android.bluetooth.BluetoothGattCallback;

import java.util.Set;
import java.util.UUID;

public class WearableClientProfile extends BluetoothGattCallback {
    public void addUuids(Set<UUID> set) {
    }
}
