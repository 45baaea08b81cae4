package com.norrenia.blehud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The BLE HUD's side of the link (a stand-in): its GATT service with the notify and write characteristics, and
 * every packet the app writes to it. The HUD's own reports are framed with the code's hidden strings, so none is sent.
 */
public final class StandInHud {
    static final String MAC = "00:11:22:33:44:55";
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    /** A HUD of this name, bound earlier, reconnected as the app does when it comes up (tryFastConnect). */
    public static StandInHud reconnect(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // as Android tells the apps (HUDClient keeps the adapter state it last heard)
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                BluetoothAdapter.STATE_ON));
        // what StartBluetoothTask does once the user is past the privacy consent
        BlueModuleManager.getInstance().init(app);
        BluetoothHudManager.getInstance().init(app);
        BasePrefProvider.saveHudMac(app, MAC);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        BluetoothHudManager.getInstance().tryFastConnect();
        StandInHud hud = new StandInHud();
        hud.answer(device);
        // the main looper runs what the GATT callbacks post, with its clock held (the link's timeouts wait)
        for (int i = 0; i < 200 && !BluetoothHudManager.getInstance().isHudConnected(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return hud;
    }

    private void answer(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        ShadowBluetoothGatt gatt = shadowOf(gatts.get(gatts.size() - 1));
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = gatt.getGattCallback();
        gatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                synchronized (written) {
                    written.write(c.getValue(), 0, c.getValue().length);
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    /** The frames ("^" base64 "$") written since the last call, decoded. */
    public List<byte[]> frames() {
        String all;
        synchronized (written) {
            all = written.toString();
            written.reset();
        }
        List<byte[]> out = new ArrayList<>();
        for (String f : all.split("\\$")) {
            int start = f.lastIndexOf('^');
            if (start >= 0) {
                out.add(Base64.decode(f.substring(start + 1), Base64.NO_WRAP));
            }
        }
        return out;
    }
}
