/*
 * Base for walkthrough pages. It gives subclasses access to a BtSetActivity host and two exits:
 * guideFinish ends the flow through finishProc, and goToDevList disconnects and opens the device
 * list when Bluetooth is on, or opens the permission page otherwise. The back key closes the whole
 * activity unless the new connect process flag from GlobalFlags, read in onViewCreated, is set.
 */
package com.dorbevan.lanrovio.page;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.GlobalFlags;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;

public class DevWalkThroughFragment<V, P extends BasePresenter<V>> extends BasePresenterFragment<V, P> {
    /**
     * Refreshed from GlobalFlags in onViewCreated. Before that it is false.
     */
    boolean shouldShowWalkthrough = false;

    /**
     * The page's presenter: the one createPresenter made, or the one given to setPresenter.
     */
    protected P mPresenter;

    public void setShouldShowWalkthrough(boolean value){

    }
    @Override
    protected P createPresenter() {
        // Returns no presenter here. A subclass overrides this to supply one.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied after super.onCreate, so it holds whatever the base class has set in presenter by
        // then.
        mPresenter = presenter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.shouldShowWalkthrough = GlobalFlags.getNewConnectProc();
    }
    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        Logger.log("DevWalkThroughFragment", "onKeyDown()" + ", keyCode:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the flag off, back finishes the host activity, and the base handler still runs
            // afterwards.
            if(!shouldShowWalkthrough){
                getBtSetActivity().finish();
            }
        }
        return super.onFragmentKeyDown(keyCode, event);
    }
    protected BtSetActivity getBtSetActivity(){
        // Returns null for any other host, so guideFinish and goToDevList, which call methods on
        // the result directly, need a BtSetActivity host.
        if(getHostActivity() != null && getHostActivity() instanceof BtSetActivity){
            return (BtSetActivity)getHostActivity();
        }
        return null;
    }
    protected void guideFinish() {
        Logger.log("DevWalkThroughFragment", "guideFinish()" + ", shouldShowWalkthrough:" + shouldShowWalkthrough);

        getBtSetActivity().finishProc();
    }

    protected void goToDevList() {
        Logger.log("DevWalkThroughFragment", "go2DevListFragmentAndDiconnect()");
        FragmentContainer container = getBtSetActivity().getFragmentContainer();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter or a disabled one sends the user to the permission page instead of the
        // device list.
        if(adapter != null && adapter.isEnabled()){
            //断开连接
            MeebotAutoConnectManager.disConnectDev("DevWalkThroughFragment", true);

            container.pushFragmentWithAnim(DevListFragment.class
                    , R.anim.slide_in_right, R.anim.slide_out_left);
        } else{
            container.pushFragmentWithAnim(DevPermissionFragment.class
                    , R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
