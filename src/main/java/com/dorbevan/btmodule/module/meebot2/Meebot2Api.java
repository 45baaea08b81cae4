/*
 * Contract for one connected device: connect reports its outcome through HudConnectCallback,
 * setOpus switches the audio stream and returns a boolean, setFm sends a frequency, and
 * setMsgListener registers the receiver of incoming data.
 */
package com.dorbevan.btmodule.module.meebot2;

import android.bluetooth.BluetoothDevice;

import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.btmodule.module.HudConnectCallback;
import com.dorbevan.btmodule.module.meebot2.listener.ObdDataListener;

public interface Meebot2Api {

    /**
     * 连接指定的设备，连接结果通过[listener]通知
     */
    void connect(BlueDeviceInfo info, BluetoothDevice device, HudConnectCallback listener);

    /**
     * @param opus true, 开启OPUS流，否则关闭
     */
    boolean setOpus(boolean opus);

    void setFm(int number);

    void setMsgListener(ObdDataListener listener);
}
