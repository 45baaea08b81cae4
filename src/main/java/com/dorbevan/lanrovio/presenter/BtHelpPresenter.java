package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.contract.BaseContract;

/**
 * Car Bluetooth help page: plays the connection tip with a rising volume.
 */
public class BtHelpPresenter extends FmSetPresenter<BaseContract.View2> implements BaseContract.Model {

    /**
     * The page container is not kept: the tip needs only the attached view.
     */
    public BtHelpPresenter(ViewGroup container) {
    }

    public void setTipsPlaying(boolean start, String uri) {
        connectedTips(start, uri);
    }

    public void setTipsPlaying(boolean start) {
        connectedTips(start);
    }
}
