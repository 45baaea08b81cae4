/*
 * Calibrates the HUD's speed reading against two fixed dashboard speeds, 30 and 70. calibrateSpeed
 * parses the two speeds the user read on the phone and rejects invalid pairs. It then undoes the
 * stored linear correction, fits a new line through the two points and sends its slope and offset
 * to the HUD. The HUD's JSON reply is handled on the presenter's handler, which stores the ratios
 * and notifies the fragment on success. onViewResumed refreshes the fragment's connection views
 * from the HUD state.
 */
package com.dorbevan.lanrovio.presenter;

import android.app.Activity;

import com.lanrovio.callback.DataCallback;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.LoadingContract;
import com.dorbevan.lanrovio.page.HudSettingAdjustSpeedFragment;
import com.dorbevan.mirror.HudManager;

import org.json.JSONObject;

/**
 * Description:HUD校验车速presenter
 */
public class HudSpeedPresenter extends BasePresenter<LoadingContract.View2> implements LoadingContract.Model {

    private static final String TAG = "HudSpeedPresenter" ;
    private Activity activity;
    private HudSettingAdjustSpeedFragment fragment;

    /**
     * The view must be a HudSettingAdjustSpeedFragment, or the cast throws ClassCastException.
     */
    public HudSpeedPresenter(LoadingContract.View2 mView) {
        fragment = (HudSettingAdjustSpeedFragment) mView;
        activity = mView.getActivity();
    }


    public void refreshPage() {
        fragment.finishWithAnimation();
    }

    /**
     * 车速校正方法
     */
    public void calibrateSpeed(String i1, String i2) {
        // Inputs are parsed as integers, so "35.5" or an empty string falls back to 0 and is
        // rejected by the zero check below.
        float lanrovio_speed_1;
        float lanrovio_speed_2;
        try {
            lanrovio_speed_1 = Integer.parseInt(i1);
        } catch (NumberFormatException e) {
            lanrovio_speed_1 = 0;
            e.printStackTrace();
        }
        try {
            lanrovio_speed_2 = Integer.parseInt(i2);
        } catch (NumberFormatException e) {
            lanrovio_speed_2 = 0;
            e.printStackTrace();
        }
        if (lanrovio_speed_1 == 0.f || lanrovio_speed_2 == 0.f) {
            showToast(R.string.set_car_speed_fail);
            return;
        }
        // Fixed dashboard reference speeds; both the sanity checks and the line fit treat them as
        // the true speeds for the two inputs.
        float instrument_speed_1 = 30;
        float instrument_speed_2 = 70;
        // A negative product means one input is above its reference and the other below, e.g. 35
        // and 65 give (30-35)*(70-65) = -25 and are rejected; the next check also rejects any
        // input more than 20 away, such as 52 against 30.
        if ((instrument_speed_1 - lanrovio_speed_1) * (instrument_speed_2 - lanrovio_speed_2) < 0) {
            //仪表盘上数值 和手机上显示数值 大小关系相反，不能适配车型
            showToast(R.string.set_car_lanrovio_speed_unknow_fail);
            return;
        }
        //若实测数值和仪表盘相差过大，不予适配
        if (Math.abs(instrument_speed_1 - lanrovio_speed_1) > 20 || Math.abs(instrument_speed_2 - lanrovio_speed_2) > 20) {
            //实测数值与仪表盘数值相差20以上，不予适配
            showToast(R.string.set_car_lanrovio_speed_20_fail);
            return;
        }
        Logger.d(TAG, "user input speed lanrovio_speed_1:" + lanrovio_speed_1 + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\ninstrument_speed_1:" + instrument_speed_1 + ",instrument_speed_2:" + instrument_speed_2);

        // ratio[0] is used below as a divisor and ratio[1] as an offset; inputs at or below
        // ratio[1] are rejected before that subtraction.
        float[] ratio = PrefHelper.getCarSpeedRatios(activity);
        if (lanrovio_speed_1 <= ratio[1] || lanrovio_speed_2 <= ratio[1]) {
            //车速不大于原有修正值时，不予适配
            showToast(R.string.set_car_lanrovio_speed_ratio_fail);
            return;
        }
        Logger.e(TAG, "ratio[0]:" + ratio[0] + ",ratio[1]:" + ratio[1]);
        //按原有比例换算回未修正的车速
        lanrovio_speed_1 = (lanrovio_speed_1 - ratio[1])/ratio[0];
        lanrovio_speed_2 = (lanrovio_speed_2 - ratio[1])/ratio[0];
        Logger.d(TAG, "modify input speed lanrovio_speed_1:" + lanrovio_speed_1 + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\ninstrument_speed_1:" + instrument_speed_1 + ",instrument_speed_2:" + instrument_speed_2);

        // Slope and intercept of the line through (raw1, 30) and (raw2, 70); e.g. raw 28 and 66
        // give slope 40/38 ≈ 1.0526 and intercept (30*66-70*28)/(66-28) = 20/38 ≈ 0.526, which
        // maps 28 back to 30.
        float ret_1 = (instrument_speed_1 - instrument_speed_2) / (lanrovio_speed_1 - lanrovio_speed_2);
        float ret_2 = (instrument_speed_1 * lanrovio_speed_2 - instrument_speed_2 * lanrovio_speed_1) / (lanrovio_speed_2 - lanrovio_speed_1);
        Logger.d(TAG, "carSpeedRatios speedRatio:" + ret_1 + ",fixedRatio:" + ret_2);
        sendSpeedFactor(ret_1, ret_2);
    }
    @Override
    public void onViewResumed() {
        super.onViewResumed();
        boolean isConnected = HudManager.getInstance().isConnected();
        fragment.updateConnectionViews(isConnected);
    }

    /**
     * Sends only while the HUD is connected; otherwise it shows a disconnected toast and the
     * loading view is never shown.
     */
    private void sendSpeedFactor(final float speedRatio, final float fixedRatio) {
        if (HudManager.getInstance().isConnected()) {
            Logger.d(TAG, "onMessageReceived speedRatio:" + speedRatio + ",fixedRatio:" + fixedRatio);
            if(getAttachedView() != null) {
                getAttachedView().showLoading();
            }
            HudManager.getInstance().setSpeedFactor(speedRatio, fixedRatio, new DataCallback() {
                @Override
                public void onDataReceived(final byte[] b) {
                    // The reply bytes are decoded with the platform default charset and parsed on
                    // the handler thread; a reply whose msg is not setspeedfactor leaves the
                    // loading view as it is.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(new String(b));
                                if (object.optString("msg").equalsIgnoreCase("setspeedfactor")) {
                                    if (getAttachedView() != null) {
                                        getAttachedView().hideLoading();
                                    }
                                    // Only a data value of "ok" stores the new pair, so the next
                                    // calibration undoes this pair instead of the old one.
                                    if ("ok".equals(object.optString("data"))) {
                                        //适配成功
                                        PrefHelper.setCarSpeedRatios(activity, speedRatio, fixedRatio);
                                        showToast(R.string.set_car_speed_sucess);
                                        fragment.onAoaStateChanged(3);
                                    } else {
                                        //适配失败
                                        showToast(R.string.set_car_speed_send_fail);
                                    }
                                    Logger.d(TAG, "onMessageReceived setSpeedFactor:" + object.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onError(int err, String msg) {
                    // Errors are logged, then the loading view is hidden and a failure is shown.
                    Logger.w(TAG, "onError with: err = " + err + ", msg = " + msg);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAttachedView() != null) {
                                getAttachedView().hideLoading();
                            }
                            showToast(R.string.set_car_speed_send_fail);
                        }
                    });
                }
            });
            Logger.d(TAG, "requestDataByJson speedFactor x:" + speedRatio + ",y:" + fixedRatio);
        } else {
            showToast(R.string.set_car_lanrovio_speed_device_disconnected);
        }
    }

    private void showToast(int message){
        ToastUtil.show(message);
    }

    @Override
    public void detachView() {
        super.detachView();

    }

    @Override
    public void onViewDetached() {

    }

    @Override
    public void onViewAttached() {

    }
}
