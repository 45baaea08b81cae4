/*
 * Base for map pages: onCreate fills mPresenter from getBasePresenter only if nothing set it
 * before, and key presses end in onKeyDown.
 */
package com.dorbevan.lanrovio.stack;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorbevan.lanrovio.base.BasePresenter;

/**
 * 地图页的基类; presenter 可由 getBasePresenter 提供, 也可由外部直接设置 mPresenter.
 */
public abstract class BasePresenterMapFragment<T> extends MapNodeFragment<T> {

    protected BasePresenter mPresenter;

    protected abstract BasePresenter getBasePresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter == null) {
            mPresenter = getBasePresenter();
        }
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // The base class still sees the key, but its result is dropped; only onKeyDown's return
        // value counts, false by default.
        super.onFragmentKeyDown(keyCode, event);
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
