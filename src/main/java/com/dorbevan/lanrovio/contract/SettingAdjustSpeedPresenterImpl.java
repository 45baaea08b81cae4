/*
 * Calibrates HUD speed against the car's instrument cluster. The user enters what the device shows
 * when the instrument reads 30 and when it reads 70. adjustSpeed validates both readings and maps
 * them through the stored ratio pair. It then fits a line through the two points and sends its
 * slope and offset to the HUD as JSON. When the HUD answers "ok", the response listener repeats
 * the same calculation from the saved inputs, stores the new ratios and tells the view that
 * calibration succeeded.
 */
package com.dorbevan.lanrovio.contract;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.contract.SettingAdjustSpeedContract.ISettingAdjustSpeedPresenter;
import com.dorbevan.lanrovio.contract.SettingAdjustSpeedContract.ISettingAdjustSpeedView;
import com.dorbevan.lanrovio.page.HudSettingAdjustSpeedFragment;
import com.dorbevan.lanrovio.storage.PrefHelper;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.mirror.viewsdm.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAdjustSpeedPresenterImpl extends AIBasePresenter<ISettingAdjustSpeedView> implements ISettingAdjustSpeedPresenter {

    private final static String TAG = SettingAdjustSpeedPresenterImpl.class.getSimpleName();
    private MoreActivity mActivity;
    private float user_input_speed_1;
    private float user_input_speed_2;
    private HudSettingAdjustSpeedFragment mMainView;

    /**
     * The view must be a HudSettingAdjustSpeedFragment hosted in a MoreActivity; any other type
     * fails the casts here.
     */
    public SettingAdjustSpeedPresenterImpl(ISettingAdjustSpeedView aiView) {
        super();
        mMainView = (HudSettingAdjustSpeedFragment) aiView;
        mActivity = (MoreActivity) aiView.getActivity();
    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        mMainView.dissMissDialog();
    }

    /**
     * 调速
     */
    @Override
    public void adjustSpeed(String user_car_input_speed_1, String user_car_input_speed_2) {
        // 30 and 70 are the instrument readings that the two user inputs are paired with.
        float instrument_speed_1 = 30.0f;
        float instrument_speed_2 = 70.0f;
        float lanrovio_speed_1 = 0.0f;
        // Inputs are parsed as whole numbers. Text such as "32.5" or an empty field fails to parse
        // and leaves the value at 0, which the next check rejects.
        try {
            lanrovio_speed_1 = Integer.valueOf(user_car_input_speed_1);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        float lanrovio_speed_2 = 0.0f;
        try {
            lanrovio_speed_2 = Integer.valueOf(user_car_input_speed_2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //保存用户输入的值,做记录
        user_input_speed_1 = lanrovio_speed_1;
        user_input_speed_2 = lanrovio_speed_2;
        // Zero readings fail first. A negative product means one reading lies below its reference
        // and the other above, e.g. 25 and 75 give (30-25)*(70-75) = -25. Then either reading more
        // than 20 away from its reference fails, e.g. 55 against 30.
        if (lanrovio_speed_1 == 0.0f || lanrovio_speed_2 == 0.0f) {
            //速度为0
            toast(R.string.set_car_speed_fail);
        } else if ((instrument_speed_1 - lanrovio_speed_1) * (instrument_speed_2 - lanrovio_speed_2) < 0) {
            //未知问题
            toast(R.string.set_car_lanrovio_speed_unknow_fail);
        } else if (Math.abs(instrument_speed_1 - lanrovio_speed_1) > 20 ||
                Math.abs(instrument_speed_2 - lanrovio_speed_2) > 20) {
            //与原速度相差超过20
            toast(R.string.set_car_lanrovio_speed_20_fail);
        } else {
            //计算速比并发送给HUD
            AILog.d(TAG, "user input speed " + "lanrovio_speed_1:" + lanrovio_speed_1
                    + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\n"
                    + "instrument_speed_1:" + instrument_speed_1 + ","
                    + "instrument_speed_2:" + instrument_speed_2);
            float[] ratios = PrefHelper.getCarSpeedRatio(mActivity);
            // Each reading must exceed the stored offset ratios[1], so that the adjusted value
            // below stays positive.
            if (lanrovio_speed_1 <= ratios[1] || lanrovio_speed_2 <= ratios[1]) {
                toast(R.string.set_car_lanrovio_speed_ratio_fail);
            } else {
                //先按标准方斜率计算
                AILog.e(TAG, "ratio[0]:" + ratios[0] + ",ratio[1]:" + ratios[1]);
                // Removes the stored offset and slope from each reading, so the new line is fitted
                // to raw device values.
                lanrovio_speed_1 = (lanrovio_speed_1 - ratios[1]) / ratios[0];
                lanrovio_speed_2 = (lanrovio_speed_2 - ratios[1]) / ratios[0];
                AILog.d(TAG, "modify input speed " + "lanrovio_speed_1:" + lanrovio_speed_1
                        + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\n"
                        + "instrument_speed_1:" + instrument_speed_1 + ","
                        + "instrument_speed_2:" + instrument_speed_2);
                // speedRatio and fixedRatio are the slope and intercept of the line through
                // (adjusted1, 30) and (adjusted2, 70). With a stored pair of 1.0 and 0.0 and
                // inputs 32 and 73: slope = -40/-41 = 0.9756, intercept = (70*32 - 30*73)/-41 =
                // -1.2195, and 0.9756*32 - 1.2195 = 30.0.
                float speedRatio = (instrument_speed_1 - instrument_speed_2)
                        / (lanrovio_speed_1 - lanrovio_speed_2);
                float fixedRatio = (instrument_speed_2 * lanrovio_speed_1 - instrument_speed_1 * lanrovio_speed_2)
                        / (lanrovio_speed_1 - lanrovio_speed_2);
                AILog.d(TAG, "carSpeedRatios speedRatio:" + speedRatio + ",fixedRatio:" + fixedRatio);
                // The ratios are only sent here; they are saved only after the HUD replies "ok".
                sendSpeedFactor(speedRatio, fixedRatio);
            }
        }
    }

    /**
     * Receives the HUD's reply to the speed-factor message and handles it here instead of passing
     * it on, on the thread behind mHandler.
     */
    private LejaProjectManager.SendCB mDataReceiveListener = new LejaProjectManager.SendCB() {
        @Override
        public void onRespose(int nType, byte[] buffer, int nLen) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (buffer == null) {
                        return;
                    }
                    // The first 8 bytes of the buffer are skipped, and the remaining nLen - 8
                    // bytes are read as JSON text.
                    String strRes = new String(buffer, 8, nLen - 8);
                    AILog.d(TAG, "onRespose: " + strRes);
                    //不外抛,自己处理消息
                    try {
                        JSONObject jsonObject = new JSONObject(strRes);
                        String msg_type = jsonObject.optString("msg");
                        if (msg_type.equalsIgnoreCase("setspeedfactor")) {
                            String setSpeedFactorData = jsonObject.optString("data");
                            // Any data other than "ok" on a setspeedfactor reply shows the
                            // send-failed toast, and no ratios are stored.
                            if ("ok".equals(setSpeedFactorData)) {
                                float instrument_speed_1 = 30.0f;
                                float instrument_speed_2 = 70.0f;
                                // The saved raw inputs from adjustSpeed are used here, so
                                // adjustSpeed must have run before a reply arrives. The stored
                                // ratios are read before being overwritten, which gives the same
                                // result as the values that were sent.
                                float lanrovio_speed_1 = user_input_speed_1;
                                float lanrovio_speed_2 = user_input_speed_2;
                                AILog.d(TAG, "user input speed " + "lanrovio_speed_1:" + lanrovio_speed_1
                                        + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\n"
                                        + "instrument_speed_1:" + instrument_speed_1 + ","
                                        + "instrument_speed_2:" + instrument_speed_2);
                                //调试成功记录下速比
                                float[] ratios = PrefHelper.getCarSpeedRatio(mActivity);
                                //先按标准方斜率计算
                                AILog.e(TAG, "ratio[0]:" + ratios[0] + ",ratio[1]:" + ratios[1]);
                                lanrovio_speed_1 = (lanrovio_speed_1 - ratios[1]) / ratios[0];
                                lanrovio_speed_2 = (lanrovio_speed_2 - ratios[1]) / ratios[0];
                                AILog.d(TAG, "modify input speed " + "lanrovio_speed_1:" + lanrovio_speed_1
                                        + ",lanrovio_speed_2:" + lanrovio_speed_2 + "\n"
                                        + "instrument_speed_1:" + instrument_speed_1 + ","
                                        + "instrument_speed_2:" + instrument_speed_2);
                                float speedRatio = (instrument_speed_1 - instrument_speed_2)
                                        / (lanrovio_speed_1 - lanrovio_speed_2);
                                float fixedRatio = (instrument_speed_2 * lanrovio_speed_1 - instrument_speed_1 * lanrovio_speed_2)
                                        / (lanrovio_speed_1 - lanrovio_speed_2);
                                AILog.d(TAG, "carSpeedRatios speedRatio:" + speedRatio + ",fixedRatio:" + fixedRatio);
                                //设置成功记录下设置的速比
                                PrefHelper.setCarSpeedRatio(mActivity, speedRatio, fixedRatio);
                                //并将数据转存数据管理类
                                DataManager.getInstance().setSpeedRadio(BasePrefProvider.getCarSpeedRatio(mMainView.getContext()));

                                //告诉主界面弹出成功
                                toast(R.string.set_car_speed_sucess);
                                // The view switches to the success state only after the new ratios
                                // are saved and handed to DataManager.
                                mMainView.updateAdjustSpeedView(SettingAdjustSpeedContract.ADJUST_SPEED_SET_SUCESS);
                            } else {
                                toast(R.string.set_car_speed_send_fail);
                            }
                            AILog.d(TAG, "onMessageReceived setSpeedFactor:" + jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    @Override
    public void start() {
    }

    @Override
    public void end() {
    }


    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        // The view's connection display is set once, when the view finishes inflating.
        boolean isConnected = LejaProjectManager.getInstance(null).isConnected();
        mMainView.onHudConnected(isConnected);
    }

    private void sendSpeedFactor(float speedRatio, float fixedRatio) {
        boolean isConnected = LejaProjectManager.getInstance(null).isConnected();
        if (isConnected) {
            boolean hasBrightMiniRom = true;
            if (hasBrightMiniRom) {
                AILog.d(TAG, "onMessageReceived " + "speedRatio:" + speedRatio + ","
                        + "fixedRatio:" + fixedRatio);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msg", "setspeedfactor");
                    // The payload is the two numbers joined by a space, e.g. "0.9756098
                    // -1.2195122".
                    jsonObject.put("data", String.valueOf(speedRatio + " " + fixedRatio));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                byte[] buf = jsonObject.toString().getBytes();
                // The same byte count is passed twice, and mDataReceiveListener receives the HUD's
                // reply.
                LejaProjectManager.getInstance(null).sendDataByType(3,
                        buf, buf.length, buf.length, mDataReceiveListener);
                AILog.d(TAG, "requestDataByJson speedFactor x:" + speedRatio + ",y:" + fixedRatio);
            } else {
                toast(R.string.set_bright_has_bright_rom_prompt);
            }
        } else {
            toast(R.string.set_car_lanrovio_speed_device_disconnected);
        }
    }

    private void toast(int resID) {
        ToastUtils.showShortToast(resID);
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
