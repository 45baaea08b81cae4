/*
 * Scans a device QR code, asks the server which device model it encodes, and then binds the device
 * or reports it to the caller. startScan opens the scanner, and its callback checks the network
 * and passes the text to validateQRCode. validateQRCode sends the model request and branches on
 * the response code and the model. Depending on the model, it calls bindDevice, reports success at
 * once, or hands off to the listener. The saved scanner callback and the listener are shared
 * instance state read by the later asynchronous handlers, so startScan must run first.
 */
package com.dorbevan.device.bind;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import com.lanrovio.device.R;
import com.dorbevan.aibase.bean.BaseDeviceInfo;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.HttpRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.carrbot.zxing.zxing.app.CaptureActivity;
import com.dorbevan.carrbot.zxing.zxing.callback.FlashStateCallback;
import com.dorbevan.lanrovio.ui.widget.LoadingDialogManager;
import com.dorbevan.lanrovio.ui.widget.ObdConfirmDialog;
import com.dorbevan.device.bind.request.GetDeviceTypeRequest;
import com.dorbevan.device.bind.request.GetDeviceTypeResponse;
import com.dorbevan.device.manager.DeviceManager;

public class DeviceVerifyAndBind {
    /**
     * Time in milliseconds of the last no-network toast. It starts at 0, so the first offline scan
     * always shows the toast.
     */
    private long lastToastTime;
    /**
     * 统一接口进度条
     */
    private LoadingDialogManager progressHelper;
    private Context context;
    private String scannedContent;
    /**
     * Scanner callback from the latest scan that passed the network check. The async handlers
     * below use it to call onFlashOn or onFlashOff after the request finishes.
     */
    private FlashStateCallback scanResult;

    /**
     * Receives the result. It may be null, and every use checks for that.
     */
    private DeviceBindListener listener;

    public DeviceVerifyAndBind() {
        lastToastTime = 0;
        progressHelper = new LoadingDialogManager();
    }

    /**
     * Each call builds a new instance, so the toast throttle, the saved callback and the listener
     * belong to a single scan session.
     */
    public static void start(Context context, DeviceBindListener listener) {
        new DeviceVerifyAndBind().startScan(context, listener);
    }

    private void startScan(Context context, DeviceBindListener listener) {
        this.context = context;
        this.listener = listener;
        // The handler runs for each decoded code and returns false on both the offline path and
        // the online path.
        CaptureActivity.start(context, (activity, scanResultText, callback) -> {
            // 网络判断
            if (NetworkUtil.isNetworkAvailable()) {
                Logger.info("DeviceVerifyAndBind", "onSuccess: NetWorkOK ");
            } else {
                Logger.error("DeviceVerifyAndBind", "onSuccess: isNetWorkNotOK!!!");
                if (callback != null) {
                    callback.onFlashOff();
                }

                // Throttles the toast to one per 2000 ms. For example, with the last toast at
                // 10000 and now at 11500, the difference is 1500, so no toast is shown. At 12500
                // the difference is 2500, so the toast is shown and 12500 is recorded.
                long now = System.currentTimeMillis();
                if (now - lastToastTime > 2000) {
                    ToastUtil.show(R.string.no_network);
                    lastToastTime = now;
                }

                return false;
            }

            // Saved before the request so that bindDevice and the dialog handlers can reach this
            // scan's callback later.
            scannedContent = scanResultText;
            scanResult = callback;
            validateQRCode(activity, scanResultText, callback);

            return false;
        });
    }

    private void validateQRCode(Activity activity, String scanResultText, FlashStateCallback callback) {
        // Shows the loading dialog, despite the method name. The dialog stays open until one of
        // the response or bind branches calls hideLoading.
        showToast(activity, context.getResources().getString(R.string.recognizing));

        // The account token is sent as the user id in the model request.
        String userId = MmkvAccountPreferences.getInstance().getToken();
        Logger.info("DeviceVerifyAndBind", "validateQRCode, userId:" + userId + ", content:" + scanResultText);
        GetDeviceTypeRequest request = new GetDeviceTypeRequest(activity, userId, scanResultText);
        HttpRequestSender.send(request, new ResultCallback<GetDeviceTypeResponse>() {
            @Override
            public void onSuccess(GetDeviceTypeResponse deviceTypeResponse, boolean cache) {
                if (deviceTypeResponse != null) {
                    Logger.info("ResponseHandler", "onSuccess: response.getCode() = " + deviceTypeResponse.getCode());
                    // "00" goes on to model handling. "01" shows the server message in a dialog.
                    // Any other code is handled like a failed request.
                    switch (deviceTypeResponse.getCode()) {
                        case "00":
                            if (deviceTypeResponse != null && deviceTypeResponse.getDeviceInfo() != null
                                    && deviceTypeResponse.getDeviceInfo().getEquipModel() != null) {
                                // Each of the four HUD models stores its own number before
                                // binding. For example, BLUE_HUD_TWO stores 7 and then calls
                                // bindDevice.
                                switch (deviceTypeResponse.getDeviceInfo().getEquipModel()) {
                                    case BLUE_HUD:
                                        BasePrefProvider.setBleHudModel(context, 4);
                                        bindDevice(activity, deviceTypeResponse.getDeviceInfo());
                                        break;

                                    case BLUE_HUD_TWO:
                                        BasePrefProvider.setBleHudModel(context, 7);
                                        bindDevice(activity, deviceTypeResponse.getDeviceInfo());
                                        break;

                                    case BLUE_HUD_BT2:
                                        BasePrefProvider.setBleHudModel(context, 8);
                                        bindDevice(activity, deviceTypeResponse.getDeviceInfo());
                                        break;

                                    case COMMON_BLUE_HUD:
                                        BasePrefProvider.setBleHudModel(context, 10);
                                        bindDevice(activity, deviceTypeResponse.getDeviceInfo());
                                        break;
                                    // This model skips the bind request and reports onBindSuccess
                                    // straight away.
                                    case MEEBOT_ONE:
                                        hideLoading();
                                        finishWithDevice(deviceTypeResponse.getDeviceInfo());
                                        break;
                                    case MEEBOT_TWO:
                                    case BLUE_TRUM:
                                    case DEVICE_NEWMAN:
                                        bindDevice(activity, deviceTypeResponse.getDeviceInfo());
                                        break;

                                    // Without any bind request, the listener gets onGotoNext first
                                    // and then, through gotoNext, onBindSuccess as well.
                                    case DEVICE_OBD:
                                        if (listener != null) {
                                            listener.onGotoNext(deviceTypeResponse.getDeviceInfo());
                                        }
                                        hideLoading();
                                        gotoNext(deviceTypeResponse.getDeviceInfo());
                                        break;

                                    // An unrecognised model ends the attempt the same way as a
                                    // failed request: the loading dialog is closed, the flash is
                                    // turned off, and the no_network toast is shown.
                                    default:
                                        Logger.error("ResponseHandler", "getEquipModel unknow " + deviceTypeResponse.getDeviceInfo().getEquipModel().toString());
                                        hideLoading();
                                        if (callback != null) {
                                            callback.onFlashOff();
                                        }
                                        ToastUtil.show(R.string.no_network);
                                        break;
                                }
                            } else {
                                Logger.error("ResponseHandler", "getEquipModel null");
                                hideLoading();
                                if (callback != null) {
                                    callback.onFlashOff();
                                }
                                ToastUtil.show(R.string.no_network);
                            }
                            break;
                        case "01":
                            hideLoading();
                            showErrorDialog(activity, deviceTypeResponse.getMessage());
                            break;
                        default:
                            hideLoading();
                            if (callback != null) {
                                callback.onFlashOff();
                            }
                            ToastUtil.show(R.string.no_network);
                            break;
                    }

                }
            }

            @Override
            public void onError(int i) {
                Logger.error("ResponseHandler", "RequestDeviceTypeResponse: onFailure = " + i);
                hideLoading();
                if (callback != null) {
                    callback.onFlashOff();
                }
                ToastUtil.show(R.string.no_network);
            }

        });
    }

    /**
     * Reports success and calls onFlashOn on the saved callback. It differs from gotoNext only in
     * its log line.
     */
    private void finishWithDevice(BaseDeviceInfo deviceInfo) {
        if (listener != null) {
            listener.onBindSuccess(deviceInfo);
        }

        if (scanResult != null) {
            scanResult.onFlashOn();
        }

        Logger.info("DeviceVerifyAndBind", "startMainActivity ...");
    }

    private void gotoNext(BaseDeviceInfo deviceInfo) {
        Logger.info("DeviceVerifyAndBind", "gotoNext: ");
        if (listener != null) {
            listener.onBindSuccess(deviceInfo);
        }

        if (scanResult != null) {
            scanResult.onFlashOn();
        }
    }

    /**
     * The dialog is shown before its text and confirm listener are set. Confirming dismisses it
     * and calls onFlashOff on the saved scan callback.
     */
    private void showErrorDialog(Activity activity, String content) {
        ObdConfirmDialog dialog = new ObdConfirmDialog(activity, com.dorbevan.lanrovio.ui.R.style.TransparentDialog);
        dialog.showForActivity(activity);
        dialog.setName(content);
        dialog.setConfirmTextColor(activity.getResources().getColor(R.color.color_standard));
        dialog.setConfirmListener(() -> {
            dialog.dismiss();
            if (scanResult != null) {
                scanResult.onFlashOff();
            }
        });
    }

    /**
     * With a null message, no loading dialog is shown.
     */
    private void showToast(Activity activity, String msg) {
        if (msg != null) {
            progressHelper.showLoading(activity, msg, null);
        }
    }

    /**
     * Requires context, which only startScan sets. Before that, this call does nothing.
     */
    private void hideLoading() {
        if (context != null) {
            progressHelper.dismissLoading();
        }
    }

    /**
     * With an empty token no bind request is sent; the scan ends like a failed request.
     */
    private void bindDevice(Activity activity, BaseDeviceInfo deviceInfo) {
        String userId = MmkvAccountPreferences.getInstance().getToken();
        Logger.info("DeviceVerifyAndBind", "bindDevice, userId:" + userId);
        if (!TextUtils.isEmpty(userId)) {
            DeviceManager.getInstance().bindDevice(deviceInfo, true, new DeviceManager.BindCallback() {
                @Override
                public void onSuccess(BaseDeviceInfo baseDeviceInfo) {
                    // Bluetooth state only decides whether a toast appears. The success path goes
                    // on to gotoNext either way.
                    boolean bleEnable = BluetoothAdapter.getDefaultAdapter().isEnabled();
                    if (bleEnable) {
                        Logger.info("DeviceVerifyAndBind", "bleEnable");
                    } else {
                        ToastUtil.show("蓝牙未开启");
                    }

                    hideLoading();
                    // Passes the deviceInfo from the model response, not the baseDeviceInfo
                    // returned by the bind callback.
                    gotoNext(deviceInfo);
                }

                @Override
                public void onFailure(int i, String message) {
                    Logger.info("DeviceVerifyAndBind", "bindDevice onFailure:" + i);

                    hideLoading();
                    // The failure message from DeviceManager is shown in the error dialog. The int
                    // code is only logged.
                    showErrorDialog(activity, message);
                }
            });
        } else {
            hideLoading();
            if (scanResult != null) {
                scanResult.onFlashOff();
            }
            ToastUtil.show(R.string.no_network);
        }
    }

    /**
     * onGotoNext is called only for DEVICE_OBD. onBindSuccess is called for every successful path.
     */
    public interface DeviceBindListener {
        void onGotoNext(BaseDeviceInfo deviceInfo);

        void onBindSuccess(BaseDeviceInfo deviceInfo);
    }
}
