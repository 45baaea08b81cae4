/*
 * Declares the login screen's contract. The presenter covers the login entry points,
 * verification-code requests for a mobile number, and the steps after login, such as pushing
 * unsaved favourite POIs and pulling HUD settings. The view exposes login state, a loading dialog
 * and the verification-code countdown for the presenter to drive.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.base.AIVoiceBaseView;
import com.dorbevan.common.db.model.UserInfo;

public class LoginFragmentContract {

    public interface ILoginPresenter {
        void wxLogin();

        void qqLogin();

        void mobileLogin(String mobile, String verificationCode);

        boolean checkParameter();

        void getVerificationCode(String mobile);

        void exit();

        void startBindingMobile();

        void afterloginSuccess(UserInfo info, boolean success);

        void initObdInfo();

        void getUnsavedFavoritePOI();

        void uploadUnsavedFavoritePOI(UserInfo info, boolean success);

        void canUpload();

        /**
         * The force flag is passed through for the implementation to decide whether settings are
         * pulled again.
         */
        void pullHUDSetting(final boolean force);
    }

    public interface ILoginView extends AIVoiceBaseView<ILoginPresenter> {
        void setLoginState(int state);

        void showLoadingDialog();

        void dismissLoadingDialog();

        void setVerificationCode();

        void setVerificationCodeEnable(boolean enable);

        void stopCountDown();

        void showRegisterDialog();

        void startCountDown();

        void back();
    }

}
