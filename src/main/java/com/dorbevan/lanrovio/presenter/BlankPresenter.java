/*
 * Binds the basic presenter contract's view to BasePresenter with no behaviour of its own; both
 * attach and detach hooks do nothing.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.PresenterContract;

public class BlankPresenter extends BasePresenter<PresenterContract.View>
        implements PresenterContract.Model {

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
