/*
 * Runs the device main screen on top of the FM-set presenter base. It reads the device name and
 * asks for a disconnect through the Bluetooth extension service from GlobalService, and it queries
 * that service for the ROM version, passing the reply to the fragment through mHandler. The
 * fragment is obtained by casting the attached view, so that view must be a DevMainFragment.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;
import android.os.RemoteException;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aicore.bluetooth.IQueryRomVersionCallback;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.lanrovio.page.DevMainFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;

public class DevMainFragmentPresenterImpl extends BaseFmSetFragmentPresenterImpl<DevMainContract.IDevMainView> implements DevMainContract.IDevMainPresenter{

    private final static String TAG = "DevMainFragmentPresenterImpl";

    /**
     * Swaps a DevMainFragment into the container, then hands this presenter to whatever fragment
     * is now on top. It returns null when the container has no top fragment.
     */
    private DevMainFragment showFragment(FragmentContainer container) {
        container.replaceFragment(DevMainFragment.class, null, 0, 0);
        DevMainFragment fragment = (DevMainFragment)container.getTopFragment();
        if(fragment != null) {
            fragment.setPresenter(this);
        }
        return fragment;
    }

    private DevMainFragment getFragment() {
        return (DevMainFragment)this.getView();
    }


    public String getDevName() {
        return GlobalService.getBluetoothExtService().getDevName();
    }

    public void unbindAndDisconnectDev(Context context) {
        AILog.i(TAG, "unbindAndDisconnectDev()");
        GlobalService.getBluetoothExtService().disConnectDev(false);
    }

    @Override
    public void start() {
        AILog.d(TAG, "start()");
    }

    @Override
    public void end() {
        AILog.d(TAG, "end()");
    }

    public void updateRomVersionContent() {
        AILog.d(TAG, "updateRomVersionContent()");
        GlobalService.getBluetoothExtService().queryRomVersion(new IQueryRomVersionCallback.Stub(){

            @Override
            public void romVersoin(final String version) throws RemoteException {
                AILog.d(TAG, "queryRomVersion(), version:" + version);
                // The callback extends an AIDL Stub, so it can run on a binder thread; the text
                // update is posted through mHandler instead of running here. The null check covers
                // a view that was detached before the post ran.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DevMainFragment f = getFragment();
                        if(f != null) {
                            getFragment().setTextViewRomVersion(version);
                        }
                    }
                });
            }
        });
    }


}
