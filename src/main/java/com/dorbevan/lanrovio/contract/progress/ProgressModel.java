package com.dorbevan.lanrovio.contract.progress;

import com.dorbevan.lanrovio.contract.ProgressContract;

/**
 * Login steps of the phone-number login page: send the SMS code, log in with it, then the follow-up
 * sync after a successful login.
 */
public interface ProgressModel extends ProgressContract.Model {

    void requestAuthCode(String phoneNumber);

    void login(String mobileNumber, String authCode);

    void onLoginSuccess(boolean fromAutoLogin);
}
