package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.VoiceView;

public class MoreContract {
    /**
     * Calls back from MorePresenter into the screen: loading, account name, logout states and
     * openObdPage.
     */
    public interface MoreView extends VoiceView<MorePresenter> {

        void openObdPage();

        void showLoading(String loading);

        void hideLoading();

        void showLoggedOut();

        void setAccountName(String account);

        void showLogoutFinished();

    }

    public interface MorePresenter {

    }
}
