/*
 * Hosts the hub connection screen. It inflates and binds the layout, and it gets its presenter
 * from newPresenter through createPresenter. A separately typed presenter field is filled only
 * through setPresenter. The contract's text setters do nothing here, and view bindings are
 * released when the view is destroyed.
 */
package com.norrenia.blehud.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.norrenia.blehud.R;
import com.norrenia.blehud.contract.BleHubConnectContract;
import com.norrenia.blehud.contract.BleHubConnectPresenterImpl;

public class BleHubConnectFragment extends BaseBleHudConnectFragment implements BleHubConnectContract.BleHubConnectView {

    private Unbinder unbinder;

    private BleHubConnectContract.BleHubConnectPresenter presenter;

    @Override
    public void setPresenter(Object presenter) {
        // Routes the untyped override to the typed overload below, so an argument of any other
        // type fails the cast with a ClassCastException.
        setPresenter((BleHubConnectContract.BleHubConnectPresenter) presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bluetooth_hud, null);
        view.setClickable(true);
        // Keeps the unbinder so that onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void setPresenter(BleHubConnectContract.BleHubConnectPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes null as the root view, so the presenter's weak reference starts out empty; subclasses
     * can override this method to build a different presenter.
     */
    protected BleHubConnectPresenterImpl newPresenter() {
        return new BleHubConnectPresenterImpl(null);
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return super.onFragmentKeyDown(keyCode, event);
    }

    @Override
    public void setInputText(String anyString) {

    }

    @Override
    public void setOutputText(String anyString) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unbinder = null;
    }
}
