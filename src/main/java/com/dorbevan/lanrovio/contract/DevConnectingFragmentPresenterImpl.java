/*
 * Presenter for the connecting screen. start() and end() only flip a started flag, which makes
 * repeated calls no-ops. connectDev turns off reconnection to the last device through
 * BtSetPresenter and then asks the Bluetooth extension service to connect to the given device.
 */
package com.dorbevan.lanrovio.contract;

import android.bluetooth.BluetoothDevice;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.presenter.BtSetPresenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevConnectingFragmentPresenterImpl extends AIVoiceBasePresenter<DevConnectingContract.IDevConnectingView> implements DevConnectingContract.IDevConnectingPresenter
{
    private static final String TAG = "DevConnectingFragmentPresenterImpl";
    /**
     * Guards start and end, so a second start() or end() in a row neither logs nor changes
     * anything.
     */
    private boolean stateStart = false;
    private Reference<ViewGroup> containerReference;

    public DevConnectingFragmentPresenterImpl(ViewGroup container)
    {
        containerReference = new WeakReference<ViewGroup>(container);
    }


    @Override
    public void start()
    {
        if (!stateStart)
        {
            AILog.d(TAG, "start()");
            stateStart = true;
        }
    }

    @Override
    public void end()
    {
        if (stateStart)
        {
            AILog.d(TAG, "end()");
            stateStart = false;
        }
    }

    /**
     * 连接设备
     */
    public void connectDev(BluetoothDevice edrDevice)
    {
        AILog.d(TAG, "connectDev(), dev:" + edrDevice);
        // A null device is only logged; no connection is attempted.
        if (edrDevice != null)
        {
            // The last-device flag is turned off before the connect request is sent.
            BtSetPresenter.ifConnectLastMeebot(false);
            GlobalService.getBluetoothExtService().connectDev(edrDevice);
        } else
        {
            AILog.e(TAG, "connectFotaSpp(), mDevice is null");
        }
    }

}
