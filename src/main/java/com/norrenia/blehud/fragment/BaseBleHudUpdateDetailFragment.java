/*
 * Generic update-detail fragment base whose createPresenter yields null, leaving any presenter to
 * a subclass override.
 */
package com.norrenia.blehud.fragment;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;

public class BaseBleHudUpdateDetailFragment<V, P extends BasePresenter<V>> extends BasePresenterFragment<V, P> {


    @Override
    protected P createPresenter() {
        return null;
    }
}
