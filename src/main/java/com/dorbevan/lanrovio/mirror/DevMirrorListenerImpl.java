/*
 * Reacts to head-up display link lifecycle callbacks by switching the app's mirror features on and
 * off. On connect it records connection state in preferences, sets the global FeatureSwitch flag,
 * broadcasts an EnableEvent, prepares upgrade, map style and speed settings, and schedules a
 * navigation page check through MirrorManager. When the link reports ready, it also fetches the
 * mini ROM version on a worker thread. On stop it clears the connection flag and the switch, then
 * broadcasts the disabled event.
 */
package com.dorbevan.lanrovio.mirror;

import android.content.Context;

import com.lanrovio.link.ConnectCallback;
import com.lanrovio.link.DataCallback;
import com.dorbevan.aibase.common.AssetsFileUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.lanrovio.event.EnableEvent;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class DevMirrorListenerImpl implements ConnectCallback {

    private static final String TAG = "DevMirrorListenerImpl";

    private Context appContext = null;

    public DevMirrorListenerImpl(Context context) {
        // Keeps only the application context, since it is used from callbacks and from a worker
        // thread after the constructor's caller may be gone.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onStart");
    }

    @Override
    public void onConnected(int linkType) {
        BasePrefProvider.setHudAoaConnected(appContext, true);
        BasePrefProvider.setAuthed2(appContext);
        BasePrefProvider.setAuthedThis2(appContext);
        // The switch must be on before the MirrorManager calls below, because checkNavi returns
        // early while it is false.
        FeatureSwitch.enabled = true;
        EventBus.getDefault().post(new EnableEvent(true));
        RomUpgradeManager.getInstance().setServerInfo("http://upgrade.vendor.example/upgrade/", "YOUR_PRODUCT_ID");
        MirrorManager.getInstance().openHudOutMirror(BasePrefProvider.isOutMirror(appContext));
        AssetsFileUtils.copyAssets(appContext.getAssets(), "mapstyle"
                ,"/sdcard/Android/data/com.dorbevan.lite/files/mapstyle/");
        float[] carSpeed2 = BasePrefProvider.getCarSpeedRatios(appContext);
        // Ratios are applied only when at least two are stored; a null or one-element array leaves
        // the HUD speed factor unchanged.
        if(carSpeed2 != null && carSpeed2.length >= 2){
            HudManager.getInstance().setSpeedFactor(carSpeed2[0], carSpeed2[1], null);
        }
        if (HudManager.getInstance().isLinkReady()) {
            Logger.debug(TAG, "onConnectedByAOA");
            registerDataCallback();
        } else {
            Logger.debug(TAG, "onConnectedByWireless");
        }
        // The second argument is true when the link is not ready, the case logged above as
        // wireless.
        StatsReporter.reportHudConnection(appContext, !HudManager.getInstance().isLinkReady());
        // Delayed by 2000 ms; the check reads the navi state when it runs, not now.
        MirrorManager.getInstance().checkNavi(2000);
    }

    @Override
    public void onConnectError(int linkType, String msg) {
        Logger.debug(TAG, "onConnectError with: err = " + linkType + ", msg = " + msg);
    }

    @Override
    public void onStop() {
        Logger.debug(TAG, "onStopofAOA");
        BasePrefProvider.setHudAoaConnected(appContext, false);
        FeatureSwitch.enabled = false;
        EventBus.getDefault().post(new EnableEvent(false));
        StatsReporter.reportHudState(appContext, !HudManager.getInstance().isLinkReady());
    }

    private void registerDataCallback() {
        // Skips the ROM version query when the HUD reports no connection.
        if (!HudManager.getInstance().isConnected())
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HudManager.getInstance().getRomUpdate(new DataCallback() {
                    @Override
                    public void onData(byte[] data) {
                        try {
                            // Response bytes are decoded with the platform default charset and
                            // must hold a JSON object whose data field is a string; otherwise the
                            // stored version is left unchanged and the error is logged.
                            JSONObject jsonObject = new JSONObject(new String(data));
                            BasePrefProvider.setMiniRomVersion(appContext, jsonObject.getString("data"));
                        } catch (JSONException e) {
                            Logger.error(TAG, "onRespose: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int i, String msg) {
                    }
                });
            }
        }).start();

    }
}
