package com.norrenia.blehud.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class BaseBluetoothHudFragment extends BasePresenterFragment {


    @Override
    protected BasePresenter createPresenter() {
        // Returns null; subclasses override this to supply their presenter.
        return null;
    }

    // The HUD settings pages read the presenter and host activity under these names.
    protected BasePresenter getMPresenter() {
        return presenter;
    }

    protected Activity getAttachActivity() {
        return getHostActivity();
    }

    protected Activity getMActivity() {
        return getHostActivity();
    }

    // The pages read their views only once the view exists.
    @NonNull
    @Override
    public View getView() {
        return super.getView();
    }

    public View requireView() {
        return getView();
    }
}
