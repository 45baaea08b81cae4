/*
 * Presenter bound to LoginActivity whose constructor ignores its callback and whose attach and
 * detach hooks do nothing.
 */
package com.dorbevan.lanrovio.presenter;

import com.dorbevan.lanrovio.LoginActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.view.ViewStateCallback;

public class LoginPresenter extends BasePresenter<LoginActivity> {

    public LoginPresenter(ViewStateCallback callback) {
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }
}
