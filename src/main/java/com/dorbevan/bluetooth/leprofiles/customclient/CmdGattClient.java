/*
 * Keeps one shared client bound to the command service's Rx and Tx characteristics, with no
 * listener, and turns call and FM actions into CmdProtocol command bytes written to Tx. Every send
 * uses mGatt and mCustomTx, which are set only once the base class has connected and discovered
 * the service, so callers must wait for that before calling any of them.
 */
package com.dorbevan.bluetooth.leprofiles.customclient;

import android.util.Log;

import com.dorbevan.bluetooth.leprofiles.BleGattUuid;
import com.dorbevan.bluetooth.leprofiles.customclient.protocol.CmdProtocol;
import com.mediatek.wearableProfiles.GattRequestManager;
import com.mediatek.wearableProfiles.WearableClientProfile;

public class CmdGattClient extends BaseGattClient {

    private static final String TAG = "CmdGattClient";

    private static CmdGattClient sInstance = null;

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static CmdGattClient getInstance() {
        if(sInstance == null) {
            sInstance = new CmdGattClient();
        }
        return sInstance;
    }

    private CmdGattClient() {
        super.init(null, BleGattUuid.Service.CMD_SERVICE,
                BleGattUuid.Char.CMD_RX, BleGattUuid.Char.CMD_TX);
    }

    private class CusCallbackImpl extends WearableClientProfile {
    }

    /**
     * answerCall, rejectCall and terminalCall build the same command, with last argument 1, 2 and
     * 3 respectively.
     */
    public void answerCall() {
        Log.d(TAG, "answerCall()");

        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 0x03, (short) 0x03, 0x01);

        mCustomTx.setValue(cmd);
        mGatt.writeCharacteristic(mCustomTx);
    }

    public void rejectCall() {
        Log.d(TAG, "rejectCall()");

        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 0x03, (short) 0x03, 0x02);

        mCustomTx.setValue(cmd);
        mGatt.writeCharacteristic(mCustomTx);
    }

    public void terminalCall() {
        Log.d(TAG, "terminalCall()");

        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 0x03, (short) 0x03, 0x03);

        mCustomTx.setValue(cmd);
        mGatt.writeCharacteristic(mCustomTx);
    }

    public void setFm(int frequency) {
        Log.i(TAG, "setFM(), frequency:" + frequency);

        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 0x02, (short) 0x02, frequency);

        mCustomTx.setValue(cmd);
        // Unlike the other sends, this write goes through GattRequestManager instead of calling
        // writeCharacteristic directly.
        GattRequestManager.getInstance().writeCharacteristic(mGatt, mCustomTx);
    }

    public void sendTestData(String str) {
        Log.i(TAG, "sendTestData");

        mCustomTx.setValue(str);
        mGatt.writeCharacteristic(mCustomTx);
    }

    /**
     * Builds the same bytes as setFm(0) but writes them directly.
     */
    public void closeFm() {
        CmdProtocol protocol = new CmdProtocol();
        byte[] cmd = protocol.compoundMT2523Cmd((short) 0x02, (short) 0x02, 0x00);

        mCustomTx.setValue(cmd);
        mGatt.writeCharacteristic(mCustomTx);
    }
}
