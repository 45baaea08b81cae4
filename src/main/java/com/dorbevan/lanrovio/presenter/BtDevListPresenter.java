/*
 * Presenter that does nothing beyond keeping the root view group it is given behind a weak
 * reference, so the presenter alone does not keep that view reachable.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.ResultContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BtDevListPresenter extends VoicePresenter<ResultContract.View2> implements ResultContract.Model {
    private Reference<ViewGroup> viewRef5;

    public BtDevListPresenter(ViewGroup root) {
        viewRef5 = new WeakReference<>(root);
    }
}
