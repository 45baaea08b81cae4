/*
 * Runs the user centre's account actions: logout, token refresh and fetching the user's points.
 * Each action first checks the network, then calls MobileAccount with a callback that updates the
 * view's loading dialog or display. Each error arrives as a code in the throwable's message, and a
 * switch on that code chooses between only logging, retrying after a token refresh, or a full
 * local sign-out. Every sign-out goes through logout(), which clears the account, posts a
 * LoginEvent, drops the OBD link and its stored car data, and leaves the page.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.phone.NetworkStateUtil;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.car.obd.core.HoneyHelper;
import com.dorbevan.lanrovio.account.Callback;
import com.dorbevan.lanrovio.account.UserExt;
import com.dorbevan.lanrovio.account.mobile.MobileAccount;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.contract.MyCenterContract.IMyCenterPresenter;
import com.dorbevan.lanrovio.contract.MyCenterContract.IMyCenterView;
import com.dorbevan.lanrovio.event.LoginEvent;
import com.dorbevan.common.db.model.UserInfo;

import de.greenrobot.event.EventBus;

public class MyCenterFragmentPresenter extends AIVoiceBasePresenter<IMyCenterView>
		implements IMyCenterPresenter {

	private static final String TAG = "MyCenterFragmentPresenter";

	private IMyCenterView mView;
	private Context mContext;

	/**
	 * Keeps the given view in mView, which the callbacks use for dialogs and navigation. mContext
	 * is used only by the points and token-retry requests. The logout paths take their context
	 * from getView() instead.
	 */
	public MyCenterFragmentPresenter(Context mContext,IMyCenterView mAIView) {
		this.mContext = mContext;
		mView = mAIView;
	}


	@Override
	public void start() {
		AILog.d(TAG, "start()");
	}

	@Override
	public void end() {
		AILog.d(TAG, "end()");
	}


	@Override
	public void doLogout() {
		// With no network nothing is sent and only a toast is shown. With network but no stored
		// uid the method does nothing at all.
		if (NetworkStateUtil.isNetWorkOK()) {
			if (UserExt.getAccount().getUid(getView().getContext()) != null) {
				mView.showLoadingDialog("");
				// The token is refreshed before the server logout. Success goes on to realLogout
				// and every error code calls logout(), so the account is cleared locally either
				// way.
				MobileAccount.getInst().refreshToken(getView().getContext(), new Callback<UserInfo>() {

                            @Override
                            public void callback(UserInfo userInfo, String status) {
								//退出之前先刷新token
								realLogout();
                            }

                            @Override
                            public void error(Throwable throwable, boolean isCanceled) {
                                mView.dismissLoadingDialog();
								AILog.e(TAG,
										"throwable.getMessage():" + throwable.getMessage());
                                // The listed codes and the default branch both log out; they
                                // differ only in what is written to the log.
                                switch (throwable.getMessage()){
                                    case "103108":
                                    case "1002":
									case "103601":
										AILog.d(TAG, "ILLEGALTOKEN");
                                        logout();
                                        break;
                                    default:
										AILog.d(TAG, "erroMsg"+throwable.getMessage());
                                        //其他的错误都直接退出账号
										logout();
                                        break;
                                }
                            }
                        }
				);

			}
		} else {
			ToastUtils.showShortToast("当前无网络,请检查网络设置!");
		}

	}


	@Override
	public void doRefresh() {

		// With no network this method returns without a toast or dialog.
		if (NetworkStateUtil.isNetWorkOK()) {
			mView.showLoadingDialog("正在刷新");
			MobileAccount.getInst().refreshToken(getView().getContext(), new Callback<UserInfo>() {

                            @Override
                            public void callback(UserInfo userInfo, String status) {

								mView.dismissLoadingDialog();
                                // The refreshed token replaces the stored one so that later
                                // requests use it.
                                UserExt.getAccount().setUserToken(getView().getContext(),userInfo.getUsertoken());
                            }

                            @Override
                            public void error(Throwable throwable, boolean isCanceled) {
								mView.dismissLoadingDialog();
								AILog.d(TAG,
										"throwable.getMessage():" + throwable.getMessage());
                                // Listed codes clear the account and return from the page. Codes
                                // not listed are only logged, and the user stays signed in.
                                switch (throwable.getMessage()){
                                    case "103108":
                                    case "1002":
									case "103601":
										AILog.d(TAG, "ILLEGALTOKEN");
                                        logout();
										mView.back();
                                        break;
                                    case "1003":
										AILog.d(TAG, "LOGOUTED");
                                        logout();
                                        mView.back();
                                        break;
                                    default:
										AILog.d(TAG, "erroMsg"+throwable.getMessage());
                                }
                            }
                        }
				);


		}
	}

	/**
	 * Asks the server to end the session, then runs logout() both on success and on every error
	 * code, so this path always finishes with the local account cleared.
	 */
	private void realLogout(){
		mView.showLoadingDialog("");
		MobileAccount.getInst().doLogout(getView().getContext(), new Callback<UserInfo>() {

			@Override
			public void callback(UserInfo userInfo, String status) {
				mView.dismissLoadingDialog();
				logout();
			}

			@Override
			public void error(Throwable throwable, boolean isCanceled) {
				AILog.e(TAG,"throwable.getMessage():" + throwable.getMessage());
				mView.dismissLoadingDialog();
				switch (throwable.getMessage()){
					case "103108":
					case "1002":
					case "103601":
						AILog.d(TAG, "ILLEGALTOKEN");
						logout();
						break;
					default:
						AILog.d(TAG, "erroMsg"+throwable.getMessage());
						//其他的错误都直接退出账号
						logout();
						break;
				}
			}
		});
	}

	/**
	 * Local sign-out shared by every logout path. It clears the stored account and posts a
	 * LoginEvent built with 2003 and marked as user-initiated, for subscribers to react to. It
	 * then disconnects the OBD device only if it is connected, wipes the saved car info and device
	 * name, and goes back.
	 */
	private void logout(){
		UserExt.getAccount().clear(mView.getContext());
		LoginEvent loginEvent = new LoginEvent(2003);
		loginEvent.setFromUser(true);
		EventBus.getDefault().post(loginEvent);
		//退出账号时判断车机是否有连接,需主动断开
		if (HoneyHelper.getInstance().isObdConntected()) {
			HoneyHelper.getInstance().disconnectOBD();
		}
		HoneyHelper.getInstance().clearCarInfo(mView.getContext());//退出后清空车的信息
		HoneyHelper.getInstance().clearObdName(getView().getContext());
		mView.back();
	}

	@Override
	public void getUserScore() {
		// On success the view redraws its info. showInfo is also called when offline, so the page
		// is still refreshed without a request.
		if (NetworkStateUtil.isNetWorkOK()) {
			MobileAccount.getInst().getIntegral(mContext, new Callback<UserInfo>() {
				@Override
				public void callback(UserInfo userInfo, String status) {
					//获取之后需要更新显示
					mView.showInfo();
				}


				@Override
				public void error(Throwable throwable, boolean isCanceled) {
					AILog.d(TAG,
							"throwable.getMessage():" + throwable.getMessage());
					// Token codes trigger a single refresh-and-retry through refreshTokenGetScore,
					// and 1003 clears the account. Any other code is only logged, and the view is
					// not redrawn.
					switch (throwable.getMessage()){
						case "103108":
						case "1002":
						case "103601":
							AILog.d(TAG, "ILLEGALTOKEN");
							//刷新之后再次请求
							refreshTokenGetScore();
							break;
						case "1003":
							AILog.d(TAG, "LOGOUTED");
							logout();
							break;
						default:
							AILog.d(TAG, "erroMsg"+throwable.getMessage());
					}
				}
			});
		} else {
			ToastUtils.showShortToast("网络不给力");
			//网络问题直接刷新页面
			mView.showInfo();
		}
	}

	//token失效刷新后再次查询金币信息
	private void refreshTokenGetScore(){
		if(NetworkStateUtil.isNetWorkOK()){
			MobileAccount.getInst().refreshToken(mContext, new Callback<UserInfo>() {

				@Override
				public void callback(UserInfo userInfo, String status) {
					// The new token is stored before the retry so the second getIntegral call
					// sends it. The retry is made once, and the view is redrawn whether it
					// succeeds or fails.
					UserExt.getAccount().setUserToken(mContext,userInfo.getUsertoken());
					//刷新成功后再次请求金币信息
					MobileAccount.getInst().getIntegral(mContext, new Callback<UserInfo>() {
						@Override
						public void callback(UserInfo scoreInfo, String scoreStatus) {
							//分数获取成功刷新页面
							mView.showInfo();
						}


						@Override
						public void error(Throwable throwable, boolean isCanceled) {
							//分数获取失败刷新
							mView.showInfo();
						}
					});
				}

				@Override
				public void error(Throwable throwable, boolean isCanceled) {
					AILog.d(TAG,
							"throwable.getMessage():" + throwable.getMessage());
					// If the refresh itself fails, the listed codes clear the account; any other
					// code is only logged and nothing is redrawn.
					switch (throwable.getMessage()){
						case "103108":
						case "1002":
						case "103601":
							AILog.d(TAG, "ILLEGALTOKEN");
							logout();
							break;
						case "1003":
							AILog.d(TAG, "LOGOUTED");
							logout();
							break;
						default:
							AILog.d(TAG, "erroMsg"+throwable.getMessage());
					}
				}
			});
		} else {
			ToastUtils.showShortToast("网络不给力");
			//网络问题直接刷新页面
			mView.showInfo();
		}
	}

}
