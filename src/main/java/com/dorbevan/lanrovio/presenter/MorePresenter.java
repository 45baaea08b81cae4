/*
 * Presenter for MoreActivity that keeps no state: the ViewTag argument is not stored and the
 * attach and detach hooks are empty.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.view.ViewTag;

public class MorePresenter extends BasePresenter<MoreActivity> {
    public MorePresenter(ViewTag viewTag) {

    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {
    }

}
