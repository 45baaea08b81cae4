/*
 * Turns brightness button clicks and seek-bar drags into a level from 1 to 6, sends it to the
 * connected device as a JSON command, and updates the view and the stored level from the device's
 * reply. onBrightChange reads the stored level, derives and clamps the new one, then
 * updateBrightLightToRom either rejects it at the limits or sends it on a background thread. mType
 * and mLevel are kept as fields so the reply callback can report the same change source and level
 * back to the view. The stored scale in PrefHelper is written only after the device answers ok.
 */
package com.dorbevan.lanrovio.contract;

import android.content.Context;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.view.ToastUtils;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.page.HudSettingBrightFragment;
import com.dorbevan.lanrovio.storage.PrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingBrightPresenterImpl extends AIBasePresenter<SettingBrightContract.ISettingBrightView> implements SettingBrightContract.ISettingBrightPresenter{
    private static final String TAG = "SettingBrightPresenterI";
    /**
     * Source of the latest change, copied in onBrightChange so the view refresh in the reply
     * callback uses the same type.
     */
    private int mType = SettingBrightContract.BIRGHT_CHANGE_TYPE_CLICK;
    private HudSettingBrightFragment mMainView;
    private MoreActivity mActivity;
    public SettingBrightPresenterImpl(SettingBrightContract.ISettingBrightView mainView){
        this.mMainView = (HudSettingBrightFragment)mainView;
        mActivity = (MoreActivity) this.mMainView.getActivity();
    }

    /**
     * Level last requested, from 1 to 6; overwritten on each change and read again when the device
     * replies.
     */
    private int mLevel = 1;


    @Override
    public void start() {

    }

    @Override
    public void end() {

    }
    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        boolean isConnected = LejaProjectManager.getInstance(null).isConnected();
        mMainView.onHudConnected(isConnected);
    }

    /**
     * Expects a level already clamped to 1..6. A request equal to the stored level at either limit
     * gets a toast and a view reset instead of a send. Otherwise the device receives the level
     * minus one, so level 1 goes out as 0 and level 6 as 5.
     */
    private void updateBrightLightToRom(int brightLevel){
        boolean isSocketConnected = LejaProjectManager.getInstance((Context) null).isConnected();
        if (isSocketConnected){
            boolean hasBrightMiniRom = true;
            if(hasBrightMiniRom){
                int spLevel=PrefHelper.getBrightScale(mActivity);
                if(spLevel==1&&brightLevel==1){
                    toast(R.string.set_bright_min);
                    mMainView.updateBrightChange(mType,1);
                }else if(spLevel==6&&brightLevel==SettingBrightContract.BRIGTH_LEVEL_COUNT+1)
                {
                    toast(R.string.set_bright_max);
                    mMainView.updateBrightChange(mType,6);

                }else{
                    final JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "setbrightlevel");
                        jsonObject.put("data", brightLevel - 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The send runs on a new thread, and the device's answer comes back through
                    // mDataReceiveListener.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            byte[] buf = jsonObject.toString().getBytes();

                            LejaProjectManager.getInstance(null).sendDataByType( 3,
                                    buf, buf.length, buf.length, mDataReceiveListener);
                        }
                    }).start();

                }
            }else{
                toast(R.string.set_bright_has_bright_rom_prompt);
                mMainView.updateBrightChange(mType,PrefHelper.getBrightScale(mActivity));
            }
        }else{
            // Without a connection, the view is reset to the stored level so the control does not
            // keep showing an unsent value.
            toast(R.string.set_bright_device_disconnected);
            mMainView.updateBrightChange(mType,PrefHelper.getBrightScale(mActivity));
        }
    }

    private void toast(int txtResId){
        ToastUtils.showShortToast(txtResId);
    }

    @Override
    public void exit() {
        mMainView.dissMissDialog();
    }

    @Override
    public void onBrightChange(int type, Object onChange) {
        this.mType = type;

        // Starts from the stored level rather than the last requested one, so clicks step from
        // what the device last confirmed.
        mLevel = PrefHelper.getBrightScale(mActivity);

        if(type == SettingBrightContract.BIRGHT_CHANGE_TYPE_CLICK){
            boolean valueUp = (boolean)onChange;
            if(valueUp){
                mLevel++;
            }else{
                mLevel--;
            }
        }else if(type ==SettingBrightContract.BRIGHT_CHANGE_TYPE_PROGRESS){
            // Maps progress in 20-unit steps whose boundaries sit at the half points: below 10
            // gives 1, 10–29 gives 2, 30–49 gives 3, 50–69 gives 4, 70–89 gives 5, and 90 or more
            // gives 6. For example, progress 45 gives level 3.
            int progress = (int)onChange;
            int weight = SettingBrightContract.BRIGHT_LEVEL_PROGRESS_WEIGHT;
            int halfWeight = weight/2;

            if(progress<halfWeight){
                mLevel = 1;
            }else if(progress>=halfWeight&&progress<weight+halfWeight){
                mLevel = 2;
            }else if(progress>=weight+halfWeight&&progress<weight*2+halfWeight){
                mLevel = 3;
            }else if(progress>=weight*2+halfWeight&&progress<weight*3+halfWeight){
                mLevel = 4;
            }else if(progress>=weight*3+halfWeight&&progress<weight*4+halfWeight){
                mLevel = 5;
            } else if(progress>=weight*4+halfWeight){
                mLevel = SettingBrightContract.BRIGTH_LEVEL_COUNT + 1;
            }
        }
        // Clamps to 1..6. A click past either end, such as up from a stored 6 giving 7, becomes a
        // limit value that updateBrightLightToRom turns into the min or max toast.
        if(mLevel>SettingBrightContract.BRIGTH_LEVEL_COUNT + 1){
            mLevel = SettingBrightContract.BRIGTH_LEVEL_COUNT + 1;
        }else if(mLevel<1){
            mLevel = 1;
        }
        updateBrightLightToRom(mLevel);
    }

    private LejaProjectManager.SendCB mDataReceiveListener = new LejaProjectManager.SendCB()
    {

        @Override
        public void onError() {}

        @Override
        public void onFinish() {}

        @Override
        public void onRespose(int nType, byte[] buffer, int nLen) {
            if(buffer != null) {
                // The first 8 bytes of the reply are skipped, and the rest is parsed as JSON.
                String strRes = new String(buffer,8,nLen-8);
                AILog.d(TAG, "onRespose: " + strRes);
                try {
                    JSONObject jsonObject = new JSONObject(strRes);
                    String msg = jsonObject.optString("msg");

                    if(msg.equalsIgnoreCase("setbrightlevel")) {
                        String brightData = jsonObject.optString("data");
                        // The device reports a zero-based level, so one is added to match the
                        // stored 1..6 scale. A missing value reads as 0 and so becomes 1.
                        int valueData = jsonObject.optInt("value")+1;

                        // Only an ok reply updates the stored scale; any other answer resets the
                        // view to the stored level.
                        if("ok".equals(brightData))
                        {
                            PrefHelper.setBrightScale(mActivity,valueData);
                            mMainView.updateBrightChange(mType,mLevel);
                        }else{
                            toast(R.string.set_bright_device_disconnected);
                            mMainView.updateBrightChange(mType,PrefHelper.getBrightScale(mActivity));
                        }
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };
}
