/*
 * Pairs an empty ProfileView, typed as BaseView of ProfilePresenter, with an empty
 * ProfilePresenter.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.BaseView;

public class ProfileContract {
    public interface ProfileView extends BaseView<ProfilePresenter> {
    }

    public interface ProfilePresenter {
    }
}
