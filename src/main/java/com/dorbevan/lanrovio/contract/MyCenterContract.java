/*
 * Pairs the personal center view, which shows info, a logout dialog and a loading dialog, with a
 * presenter handling points, logout and refresh.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;

public class MyCenterContract {

    public interface IMyCenterView extends AIVoiceBaseView<IMyCenterPresenter> {

        void showInfo();

        void doShowInfo();

        void showLogoutDialog();

        void showLoadingDialog(String s);

        void dismissLoadingDialog();

        void back();

    }

    public interface IMyCenterPresenter {

        void getUserScore();

        void doLogout();

        void doRefresh();
    }


}
