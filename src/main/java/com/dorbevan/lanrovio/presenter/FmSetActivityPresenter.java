/*
 * Presenter bound to FmSetActivity; its constructor ignores the listener it receives and its
 * attach and detach hooks do nothing.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.FmSetActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.view.MapViewListener;

public class FmSetActivityPresenter extends BasePresenter<FmSetActivity> {
    public FmSetActivityPresenter(MapViewListener listener) {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
