/*
 * Drives device binding after a scan: startDeviceBind hands control to DeviceVerifyAndBind, whose
 * success callback feeds bindDevice. bindDevice notifies the attached login view, posts a
 * VoiceEvent and then, by the device's EquipModel, opens the Bluetrum screen, opens BtSetActivity,
 * sets a preference, or stores the BLE HUD name, starts a Bluetooth scan and opens the HUD and HUD
 * guide screens. Every navigation, preference write and request goes through the Context given to
 * the constructor.
 */
package com.dorbevan.lanrovio.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.account.userinfo.UserInfoHandler;
import com.dorbevan.account.userinfo.UserInfoRequest;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.bean.BlueDeviceInfo;
import com.dorbevan.aibase.bean.EquipModel;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.btmodule.manager.impl.BluetoothConnectManager;
import com.dorbevan.btmodule.manager.impl.DeviceStateManager;
import com.dorbevan.lanrovio.BtSetActivity;
import com.dorbevan.lanrovio.ThirdBluetrumActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.LoginContract;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.jsbridge.MeebotAutoConnectManager;
import com.dorbevan.device.bind.DeviceVerifyAndBind;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Description:设备绑定
 */

public class AddDevicePresenter extends BasePresenter<LoginContract.LoginView> implements
        LoginContract.LoginPresenter {

    private Context context;
    /**
     * Last list produced by refreshDeviceStates; each refresh replaces it rather than merging into
     * it.
     */
    private List<DeviceStateManager.DeviceState> deviceStates = new ArrayList<>();

    public AddDevicePresenter(Context context) {
        super();
        // Kept for the presenter's lifetime and used for every startActivity, preference write and
        // request; gotoMeebotOnePage also needs it to be an Activity.
        this.context = context;
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * A successful bind continues in bindDevice, while onGotoNext acts only for OBD devices.
     */
    public void startDeviceBind() {
        DeviceVerifyAndBind.start(context, new DeviceVerifyAndBind.DeviceBindListener() {
            @Override
            public void onBindSuccess(BaseDeviceInfo mDeviceInfo) {
                bindDevice(mDeviceInfo);
            }

            @Override
            public void onGotoNext(BaseDeviceInfo baseDeviceInfo) {
                // Other models reaching onGotoNext are ignored. The cast requires OBD device info
                // to be a BlueDeviceInfo, whose BLE name goes to the scan screen.
                if (baseDeviceInfo.getEquipModel() == EquipModel.DEVICE_OBD) {
                    Intent intent = new Intent();
                    intent.setClassName("com.dorbevan.lite", "com.dorbevan.car.obd.activity.ScanActivity");
                    intent.setAction("from_captureactivity");
                    intent.putExtra("EXTRA_OBD_NAME", ((BlueDeviceInfo) baseDeviceInfo).getBleName());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Runs after a BLE HUD bind; the response is only logged, and no request is sent when no
     * account id is stored.
     */
    private void requestUserInfo() {
        String userId = MmkvAccountPreferences.getInstance().getAccountId();

        Logger.v("AddDevicePresenter",
                "requestUserInfo called");
        if (!TextUtils.isEmpty(userId)) {
            UserInfoRequest request = new UserInfoRequest(context, userId);
            HttpRequestSender.send(request, new ResultCallback<UserInfoHandler>() {
                @Override
                public void onSuccess(UserInfoHandler data, boolean isCache) {
                     Logger.v("AddDevicePresenter",
                             "requestUserInfo success " + data.getDecodedResponse());
                }

                @Override
                public void onError(int errorCode) {
                    Logger.v("AddDevicePresenter",
                            "" + "requestUserInfo onFailure: " + errorCode);
                }
            });
        }
    }

    /**
     * Converts the given devices through DeviceStateManager, keeps the result in deviceStates and
     * returns that same list.
     */
    public List<DeviceStateManager.DeviceState> refreshDeviceStates(
            List<BaseDeviceInfo> deviceInfos) {
        deviceStates = DeviceStateManager.getInstance().toDeviceStates(deviceInfos);
        return deviceStates;
    }

    /**
     * The view callback and first VoiceEvent happen only while a view is attached; the switch then
     * picks the follow-up by EquipModel, and unlisted models fall to default and get only the
     * events.
     */
    public void bindDevice(BaseDeviceInfo baseDeviceInfo) {
        Logger.v("AddDevicePresenter", "bindPost " + baseDeviceInfo.toJson());
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showLoginSuccess();
            EventBus.getDefault().post(new VoiceEvent(true));
        }

        switch (baseDeviceInfo.getEquipModel()) {
            case BLUE_TRUM:
            case MEEBOT_TWO:
                gotoThirdBluetrumActivity(baseDeviceInfo);
                break;
            // The scan flag is set before BtSetActivity starts so it is already in place when that
            // screen runs; CLEAR_TOP closes any activities above an existing BtSetActivity in the
            // task.
            case MEEBOT_ONE: {
                MeebotAutoConnectManager.setIsFromScan(true);
                Intent intent = new Intent();
                intent.setClassName("com.dorbevan.lite",
                        "com.dorbevan.lanrovio.BtSetActivity");
                intent.setAction("force_login");
                intent.putExtra("is_from_qrcapture", true);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                context.startActivity(intent);
                Logger.v("AddDevicePresenter", "bindPost :MEEBOT_ONE");
                break;
            }
            case DEVICE_NEWMAN:
                BasePrefProvider.setMeebotActive(context, true);
                break;
            case BLUE_HUD:
            case BLUE_HUD_TWO:
            case BLUE_HUD_BT2:
            case COMMON_BLUE_HUD:
                // The model rebuilt from its string form picks both the name preference and the
                // scan tag, e.g. BLUE_HUD_TWO goes to setBleHud1SName and the scan tag ends in
                // BLUE_HUD_TWO.
                EquipModel bleDeviceModel =
                        EquipModel.toEquipModel(
                                baseDeviceInfo.getEquipModel().toString());
                //蓝牙hud扫码连接后
                BasePrefProvider.setFirstConFromScan(context, true);

                requestUserInfo();
                // BLUE_HUD and COMMON_BLUE_HUD share one name slot; each branch casts to
                // BlueDeviceInfo, so these models must arrive as that type.
                if (bleDeviceModel == EquipModel.BLUE_HUD
                        || bleDeviceModel == EquipModel.COMMON_BLUE_HUD) {
                    BasePrefProvider.writeBleHudName(context,
                            ((BlueDeviceInfo) baseDeviceInfo).getBleName());
                } else if (bleDeviceModel == EquipModel.BLUE_HUD_TWO) {
                    BasePrefProvider.setBleHud1SName(context,
                            ((BlueDeviceInfo) baseDeviceInfo).getBleName());
                } else if (bleDeviceModel == EquipModel.BLUE_HUD_BT2) {
                    BasePrefProvider.writeBleHud2Name(context,
                            ((BlueDeviceInfo) baseDeviceInfo).getBleName());
                }

                // The scan is started before the HUD screen and then the guide screen are
                // launched, tagged with the presenter name, BLUE_HUD_ and the model.
                BluetoothConnectManager.getInstance()
                        .startScan("AddDevicePresenter" + "BLUE_HUD_"
                                + bleDeviceModel.toString());
                gotoBleHud(baseDeviceInfo.getDeviceType());
                gotoBleHudGuide(bleDeviceModel);
                break;
            default:
                break;
        }
        // Posted for every model whether or not a view is attached, so with an attached view each
        // bind posts two VoiceEvents.
        EventBus.getDefault().post(new VoiceEvent(true));
    }

    /**
     * Opens the HUD screen by class name in the target package, passing the device type as
     * EXTRA_OPEN_FROM.
     */
    void gotoBleHud(int openFrom) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite",
                "com.norrenia.blehud.activity.BleHudActivity");
        intent.putExtra("EXTRA_OPEN_FROM", openFrom);
        context.startActivity(intent);
    }

    void gotoBleHudGuide(EquipModel equipModel) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite",
                "com.norrenia.blehud.activity.BleHudGuideActivity");
        intent.putExtra("ENTRY", equipModel.getValue());
        context.startActivity(intent);
    }

    private void gotoThirdBluetrumActivity(BaseDeviceInfo baseDeviceInfo) {
        Logger.v("AddDevicePresenter",
                "gotoThirdBluetrumActivity() called with: device name = ["
                        + baseDeviceInfo.getDeviceName() +
                        "]");
        // Opens ThirdBluetrumActivity in this app with the whole device info as a Parcelable under
        // deviceInfo.
        Intent intent = new Intent(context, ThirdBluetrumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceInfo", baseDeviceInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Returns after an error log when the context is null or the activity is finishing; otherwise
     * the cast requires the context to be an Activity.
     */
    public void gotoMeebotOnePage() {
        if (context == null) {
            Logger.e("AddDevicePresenter", "activity is null");
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Logger.e("AddDevicePresenter", "go2MeebotOnePage failed!!!");
            return;
        }
        Intent intent = new Intent(activity, BtSetActivity.class);
        activity.startActivity(intent);
    }


}
