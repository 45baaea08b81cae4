/*
 * Drives the device scan list. start() registers a Bluetooth callback, queues a looping scan task,
 * creates a main-looper handler and adds any already connected device. end() undoes each of these
 * steps. Devices found by the service reach the callback, are posted to the main looper and are
 * forwarded to the fragment through addSancedDev. A change to the disconnected or connectfail
 * state restarts discovery. The stateStart flag makes repeated start() or end() calls no-ops.
 */
package com.dorbevan.lanrovio.contract;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IBluetoothCallback;
import com.dorbevan.aicore.bluetooth.LoopTask;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.page.DevListFragment;
import com.dorbevan.lanrovio.presenter.BtSetPresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevListFragmentPresenterImpl extends AIVoiceBasePresenter<DevListContract.IDevListView> implements DevListContract.IDevListPresenter {
    private static final String TAG = "DevListFragmentPresenterImpl";
    /**
     * The last reported state. Discovery restarts only on a change, so two "disconnected" reports
     * in a row trigger one restart.
     */
    private String mState = null;
    /**
     * Created in start() and nulled in end(); devFound results are dropped whenever it is null.
     */
    private Handler mHandler;
    private IBluetoothCallback mCallback = new IBluetoothCallback.Stub() {

        @Override
        public void connectionState(BluetoothDevice edrDev, BluetoothDevice bleDev, String state, String reason) throws RemoteException {
            AILog.d(TAG, "connectionState(), state:" + state);
            if (!TextUtils.equals(mState, state)) {
                if (TextUtils.equals(state, "disconnected") || TextUtils.equals(state, "connectfail")) {
                    GlobalService.getBluetoothExtService().forceStartDiscovery();
                }
            }
            mState = state;
        }

        @Override
        public void devFound(final BluetoothDevice device, final boolean newFound) throws RemoteException {
            AILog.d(TAG, "devFound(), dev:" + device + ", devName:" + device.getName());
            // A local copy keeps the null check and the post on the same object even if end()
            // clears the field in between.
            final Handler handler = mHandler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        addSancedDev(device, newFound);
                    }
                });
            }

        }

    };

    private ScanDevTask mScanDevTask = new ScanDevTask();

    private boolean stateStart = false;
    private Reference<ViewGroup> containerReference;

    public DevListFragmentPresenterImpl(ViewGroup container) {
        containerReference = new WeakReference<ViewGroup>(container);
    }

    /**
     * Replaces the container's top with a new DevListFragment and binds this presenter to it. It
     * returns null when there is no top fragment.
     */
    private DevListFragment showFragment(FragmentContainer container) {
        container.replaceFragment(DevListFragment.class, null, 0, 0);
        DevListFragment fragment = (DevListFragment) container.getTopFragment();
        if (fragment != null) {
            fragment.setPresenter(this);
        }
        return fragment;
    }

    private DevListFragment getFragment() {
        return (DevListFragment) getView();
    }

    @Override
    public void addSancedDev(BluetoothDevice device, boolean newFound) {
        AILog.d(TAG, "addSancedDev(), device:" + device);
        // If no fragment is attached, the device is logged and dropped.
        DevListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSancedDev(device, newFound);
        } else {
            AILog.e(TAG, "addSancedDev(), fragment is null");
        }
    }

    @Override
    public void start() {
        if (!stateStart) {
            AILog.d(TAG, "start()");
            // Reconnection to the last device is turned off before the scan begins.
            BtSetPresenter.ifConnectLastMeebot(false);
            GlobalService.getBluetoothExtService().registerCallback(mCallback);
            mScanDevTask.setTimeout(Integer.MAX_VALUE);
            GlobalService.getSequentialQueueService().addTask(mScanDevTask);

            stateStart = true;

            // Until this line runs, devFound results are dropped, because mHandler is still null
            // even though the callback is already registered.
            mHandler = new Handler(Looper.getMainLooper());

            // Seeds the list with the currently connected classic device, if there is one, marked
            // as newly found.
            BluetoothDevice device = GlobalService.getBluetoothExtService().queryConnectedEdr();
            if (device != null) {
                addSancedDev(device, true);
            }
        }
    }

    @Override
    public void end() {
        if (stateStart) {
            AILog.d(TAG, "end()");
            // Unregisters the callback, removes the scan task and stops discovery before clearing
            // the started flag and the handler.
            GlobalService.getBluetoothExtService().unRegisterCallback(mCallback);
            GlobalService.getSequentialQueueService().removeTask(mScanDevTask);
            GlobalService.getBluetoothExtService().forceStopDiscovery();
            stateStart = false;

            mHandler = null;
        }
    }

    /**
     * Each time the queue starts it, the task brings up the service and forces discovery, and
     * reports success by returning true; completion and errors are only logged.
     */
    private class ScanDevTask extends LoopTask {
        @Override
        public boolean onStart() {
            AILog.d(TAG, "ScanDevTask, onStart() " + this);
            GlobalService.getBluetoothExtService().start();
            GlobalService.getBluetoothExtService().forceStartDiscovery();
            return true;
        }

        @Override
        public void onComplete() {
            AILog.d(TAG, "onComplete() " + this);
        }

        @Override
        public void onError(int errorId) {
            AILog.d(TAG, "onError() " + this);
        }
    }
}
