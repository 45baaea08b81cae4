/*
 * Supplies the ItemContract model with attach and detach hooks that do nothing, leaving all
 * behaviour to BasePresenter.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.ItemContract;

public class EmptyFragmentPresenter extends BasePresenter<ItemContract.View2> implements ItemContract.Model {
    @Override
    public void onViewAttached() {
    }

    @Override
    public void onViewDetached() {
    }
}
