/*
 * Lets the user pick one of eight power-off delays, sends the choice to the connected device as an
 * ATACCT command, and keeps the last confirmed choice in preferences. attachView derives the
 * selected index from the stored command string. updateDelayPowerOffToRom sends the request, and
 * the reply listener, posted through mHandler, stores the confirmed command and refreshes the
 * view. selectIndex links request and reply, so the reply stores whichever index was last
 * requested. When a send is refused, or once any setatacct reply arrives, the view is set from the
 * index derived from the stored preference.
 */
package com.dorbevan.lanrovio.contract;

import android.widget.Toast;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.page.HudSettingPowerOffFragment;
import com.dorbevan.lanrovio.storage.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDelayPowerOffPresenterImpl extends AIBasePresenter<SettingDelayPowerOffContract.ISettingDelayPowerOffView> implements SettingDelayPowerOffContract.ISettingDelayPowerOffPresenter {
    private static final String TAG = SettingDelayPowerOffPresenterImpl.class.getSimpleName();
    public HudSettingPowerOffFragment mMainView;
    public  MoreActivity mActivity;
    private Toast mToast;
    /**
     * Index of the delay last requested, or -1 when there is none. It is reset on detach, so a
     * reply arriving after that is reported as a failure.
     */
    private int selectIndex = -1;
    /**
     * The delays and their four-digit command suffixes share indices. Index 2 (90, "0090") is the
     * default in both lookups.
     */
    private final int[] DELAY_POWER_OFF_VALUE = {30,60, 90,120, 150,200,250,300 };
    private final String[] DELAY_POWER_OFF_COMMAND = {"0030","0060", "0090","0120", "0150","0200","0250","0300"};



    public SettingDelayPowerOffPresenterImpl(SettingDelayPowerOffContract.ISettingDelayPowerOffView view) {
        mMainView = (HudSettingPowerOffFragment) view;
        mActivity = (MoreActivity) view.getActivity();
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }
    @Override
    public void attachView(SettingDelayPowerOffContract.ISettingDelayPowerOffView view ) {
        super.attachView(view);
        selectIndex = getAtacctSelectIndex(PrefHelper.getKeyAtacctData(mActivity));
    }
    @Override
    public void detachView() {
        super.detachView();
        selectIndex = -1;
    }

    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        boolean isConnected = LejaProjectManager.getInstance(null).isConnected();
        mMainView.onHudConnected(isConnected);
    }

    /**
     * Returns the delay for an index and falls back to 90, the index-2 entry, for any index
     * outside 0..7.
     */
    public int getAtacctValue(int index){//根据索引返回对应的延时时间
        int value = 90;
        int length = DELAY_POWER_OFF_VALUE.length;
        if(index > -1 && index < length) {
            value = DELAY_POWER_OFF_VALUE[index];
        }
        return value;
    }

    /**
     * Returns the index of the first command suffix contained in the stored string; for example
     * "ATACCT0120" gives 3. With no match the default 2 is returned. atacctData must not be null,
     * since contains is called on it.
     */
    public int getAtacctSelectIndex(String atacctData) {
        int showInitPosition = 2;
        for (int i = 0; i < DELAY_POWER_OFF_COMMAND.length; i++) {
            if (atacctData.contains(DELAY_POWER_OFF_COMMAND[i])) {
                showInitPosition = i;
                break;
            }
        }
        return showInitPosition;
    }


    @Override
    public void exit() {
            mMainView.dissMissDialog();
    }

    private void toast(int resID) {
        ToastUtils.showShortToast(resID);
    }

    /**
     * index is expected to be -1 or within 0..7, because it indexes the command array directly. A
     * value of -1 is reported as a failure without sending.
     */
    @Override
    public void updateDelayPowerOffToRom(int index) {
        boolean isConnected = LejaProjectManager.getInstance(null).isConnected();
        if(isConnected){
            boolean hasBrightMiniRom = true;
            if(hasBrightMiniRom){
                selectIndex = index;
                if(selectIndex != -1) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "setatacct");
                        jsonObject.put("data", String.valueOf("ATACCT" + DELAY_POWER_OFF_COMMAND[selectIndex]));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Unlike the brightness presenter, this send happens on the calling thread.
                    byte[] buf = jsonObject.toString().getBytes();

                    LejaProjectManager.getInstance(null).sendDataByType( 3,
                            buf, buf.length, buf.length, mDataReceiveListener);

                }else{
                    toast(R.string.delay_power_off_set_fail);
                    mMainView.updateDelayPowerOff(getAtacctSelectIndex(PrefHelper.getKeyAtacctData(mActivity)));
                }

            }else{
                toast(R.string.set_bright_has_bright_rom_prompt);
                mMainView.updateDelayPowerOff(getAtacctSelectIndex(PrefHelper.getKeyAtacctData(mActivity)));
            }
        }else{
            toast(R.string.delay_power_off_device_disconnected);
            mMainView.updateDelayPowerOff(getAtacctSelectIndex(PrefHelper.getKeyAtacctData(mActivity)));
        }
    }


    private LejaProjectManager.SendCB mDataReceiveListener = new LejaProjectManager.SendCB() {
        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onRespose(int nType, byte[] buffer, int nLen) {

            // Reply handling is posted to mHandler before any toast or view update runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if(buffer != null) {
                        String strRes = new String(buffer, 8, nLen - 8); //前8个字节的数据都不是反馈字串，从第9个字节开始获取设备MCU有意义的字串
                        AILog.d(TAG, "onRespose: " + strRes);
                        try {
                            JSONObject jsonObject = new JSONObject(strRes);
                            String msg = jsonObject.optString("msg");

                            if(msg.equalsIgnoreCase("setatacct")) {
                                String delayPowerOffData = jsonObject.optString("data");

                                if("ok".equals(delayPowerOffData))
                                {
                                    // Saves the command for the requested index; the reply is only
                                    // checked for ok.
                                    if(selectIndex != -1) {
                                        String value = String.valueOf("ATACCT" + DELAY_POWER_OFF_COMMAND[selectIndex]);
                                        PrefHelper.setKeyAtacctData(mActivity, value);
                                        toast(R.string.delay_power_off_set_sucess);
                                    }else{
                                        toast(R.string.delay_power_off_set_fail);
                                    }
                                }else{
                                    toast(R.string.delay_power_off_set_fail);
                                }
                                // Runs for every setatacct reply, so after a failure the view
                                // falls back to the stored choice and after a success it shows the
                                // new one.
                                mMainView.updateDelayPowerOff(getAtacctSelectIndex(PrefHelper.getKeyAtacctData(mActivity)));
                                AILog.d(TAG, "onMessageReceived atacct:" + jsonObject.toString());

                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

    };
}
