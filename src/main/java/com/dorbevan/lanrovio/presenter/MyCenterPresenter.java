/*
 * Handles logout and points loading for the personal center screen, reporting to the view passed
 * to the constructor rather than to the attached view. Logout first fetches a token and then logs
 * out, and every outcome hides the connecting state and shows the empty state. Loading points
 * retries once after a token refresh when the server reports an illegal token, shows the empty
 * state for logged-out codes, and calls showAccountInfo on success or when offline.
 */
package com.dorbevan.lanrovio.presenter;

import android.content.Context;

import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.token.TokenManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.ConnectionContract;
import com.dorbevan.common.ResultCallback;

/**
 * 个人中心界面控制器
 */

public class MyCenterPresenter extends VoicePresenter<ConnectionContract.View2> implements ConnectionContract.Model {
    private Context context;
    /**
     * Callbacks use this field, not the attached view, so they still reach the view if they
     * complete after onViewDetached.
     */
    private ConnectionContract.View2 view;

    public MyCenterPresenter(Context context, ConnectionContract.View2 view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onViewAttached() {
        Logger.i("MyCenterFragmentPresenter", "start()");
    }

    @Override
    public void onViewDetached() {
        Logger.i("MyCenterFragmentPresenter", "end()");
    }


    /**
     * Offline shows only a toast; if the account preferences are not ready, nothing happens and
     * the view is not touched.
     */
    public void onLogoutClick() {
        if (NetworkUtil.isNetworkAvailable()) {
            MmkvAccountPreferences accountPreferences = MmkvAccountPreferences.getInstance();
            if (accountPreferences.isReady()) {
                view.showError("");
                // The received token is not passed on; getting it only starts logoutAccount, which
                // calls showError("") again before the logout request.
                TokenManager.getInstance().getToken2(new TokenManager.TokenListener2() {
                    @Override
                    public void onTokenReceived(String refreshToken) {
                        logoutAccount();
                    }

                    @Override
                    public void onTokenError(int errorCode) {
                        // A token error or a logout reported by TokenManager ends the same way as
                        // a finished logout.
                        view.hideConnecting();
                        showEmptyState();
                    }

                    @Override
                    public void onLogout(int code) {
                        view.hideConnecting();
                        showEmptyState();
                    }
                });
            }
        } else {
            ToastUtil.show("网络不给力");
        }
    }

    /**
     * Success and failure both end with hideConnecting then showEmptyState, so the screen is
     * cleared whether or not the server accepted the logout.
     */
    private void logoutAccount() {
        view.showError("");
        AccountManager.getInstance().logout(context,new ResultCallback<String>() {

            @Override
            public void onSuccess(final String response, String data) {
                view.hideConnecting();
                showEmptyState();
            }

            @Override
            public void onFailure(Throwable throwable, boolean isFromUserCenter) {
                Logger.e("MyCenterFragmentPresenter", "throwable.getMessage():" + throwable.getMessage());
                view.hideConnecting();
                // String.valueOf turns a null message into "null", which falls to default instead
                // of throwing from a switch on null; the branches differ only in what they log.
                switch (String.valueOf(throwable.getMessage())) {
                    case "103108":
                    case "1002":
                    case "103601":
                    case "1006":
                        Logger.i("MyCenterFragmentPresenter", "ILLEGALTOKEN");
                        break;
                    default:
                        Logger.i("MyCenterFragmentPresenter", "erroMsg" + throwable.getMessage());
                        break;
                }
                showEmptyState();
            }
        });
    }


    /**
     * All paths that end the session route through here so the view shows its empty state.
     */
    private void showEmptyState() {
        view.showEmpty();
    }

    /**
     * On success showAccountInfo is called without looking at the response or data.
     */
    public void loadIntegral() {
        if (NetworkUtil.isNetworkAvailable()) {
            AccountManager.getInstance().getIntegral(context, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response, String data) {
                    view.showAccountInfo();
                }

                @Override
                public void onFailure(Throwable throwable, boolean isFromUserCenter) {
                    Logger.i("MyCenterFragmentPresenter", "throwable.getMessage():" + throwable.getMessage());
                    // The first group refreshes the token and retries, and the second group shows
                    // the empty state. Any other code is only logged, and showAccountInfo is not called.
                    switch (String.valueOf(throwable.getMessage())) {
                        case "103108":
                        case "1002":
                        case "103601":
                            Logger.i("MyCenterFragmentPresenter", "ILLEGALTOKEN");
                            refreshTokenAndLoadIntegral();
                            break;
                        // Unlike logoutAccount, which groups 1006 with the illegal-token codes,
                        // here 1006 is treated as logged out.
                        case "1003":
                        case "1001":
                        case "1006":
                            Logger.i("MyCenterFragmentPresenter", "LOGOUTED");
                            showEmptyState();
                            break;
                        default:
                            Logger.i("MyCenterFragmentPresenter", "erroMsg" + throwable.getMessage());
                            break;
                    }

                }
            });
        } else {
            ToastUtil.show("网络不给力");
            // Offline still calls showAccountInfo, so the view is notified even though no request was
            // made.
            view.showAccountInfo();
        }
    }

    /**
     * Fetches a fresh token, stores it and repeats the points request once; a token error only
     * shows a toast and leaves the view without showAccountInfo, while a logout from TokenManager
     * shows the empty state.
     */
    private void refreshTokenAndLoadIntegral() {
        if (NetworkUtil.isNetworkAvailable()) {
            TokenManager.getInstance().getToken2(new TokenManager.TokenListener2() {
                @Override
                public void onTokenReceived(String refreshToken) {
                    MmkvAccountPreferences accountPreferences = MmkvAccountPreferences.getInstance();
                    // The new refresh token is stored before the retry. The retry calls showAccountInfo
                    // whether it succeeds or fails, so there is at most one retry.
                    accountPreferences.setRefreshToken(refreshToken);
                    AccountManager.getInstance().getIntegral(context, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String response, String data) {
                            view.showAccountInfo();
                        }

                        @Override
                        public void onFailure(Throwable throwable, boolean isFromUserCenter) {
                            view.showAccountInfo();
                        }
                    });
                }

                @Override
                public void onTokenError(int errorCode) {
                    Logger.e("MyCenterFragmentPresenter", "onError() called with: errorCode = [" + errorCode + "]");
                    ToastUtil.showLong("网络不给力");
                }

                @Override
                public void onLogout(int code) {
                    Logger.e("MyCenterFragmentPresenter", "doLogout() called with: code = [" + code + "]");
                    showEmptyState();
                }
            });
        } else {
            // Offline behaves like the offline branch of loadIntegral: a toast, then
            // showAccountInfo.
            ToastUtil.show("网络不给力");
            view.showAccountInfo();
        }
    }

}
