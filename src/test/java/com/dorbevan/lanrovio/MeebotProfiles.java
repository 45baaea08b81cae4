/*
 * Robolectric shadows for the headset and A2DP profiles, which tests install through @Config. A
 * connect call succeeds only for the device that MeebotSteps.answer registered, and only while
 * that MeebotPeer has classic Bluetooth on. On success each shadow broadcasts a
 * CONNECTING-to-CONNECTED state change for the device. The two static fields carry that state from
 * the test thread to the app's connect calls, and volatile makes those writes visible across
 * threads.
 */
package com.dorbevan.lanrovio;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.dorbevan.stubdevice.MeebotPeer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothA2dp;
import org.robolectric.shadows.ShadowBluetoothHeadset;

/**
 * Android's part of the Meebot's audio links (HFP, A2DP), which Robolectric connects silently: a connect request
 * reaches the Meebot stand-in, which takes it while its classic Bluetooth is on, and the profile then announces
 * the new state as Android does.
 */
public final class MeebotProfiles {
    /**
     * Null until MeebotSteps.answer sets it, and every connect is refused while it is null.
     */
    static volatile MeebotPeer meebot;
    static volatile BluetoothDevice device;

    private static boolean announce(BluetoothDevice device, String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        return true;
    }

    private static boolean takes(BluetoothDevice to) {
        // Read once into a local so the null check and the classicBt read see the same peer, even
        // if answer replaces it in the meantime.
        MeebotPeer peer = meebot;
        return peer != null && to.equals(device) && peer.classicBt;
    }

    @Implements(BluetoothHeadset.class)
    public static class Headset extends ShadowBluetoothHeadset {
        @Implementation
        @Override
        protected boolean connect(BluetoothDevice device) {
            // Short-circuits: the superclass connect and the broadcast run only for an accepted
            // device, and announce always returns true.
            return takes(device) && super.connect(device) && announce(device, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        }
    }

    @Implements(BluetoothA2dp.class)
    public static class A2dp extends ShadowBluetoothA2dp {
        @Implementation
        protected boolean connect(BluetoothDevice device) {
            // A second connect for an already connected device returns false and sends no
            // broadcast.
            if (!takes(device) || getConnectedDevices().contains(device)) {
                return false;
            }
            addDevice(device, BluetoothProfile.STATE_CONNECTED);
            return announce(device, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        }
    }
}
