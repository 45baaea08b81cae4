/*
 * Drives a HUD ROM upgrade screen by joining two version sources and a stream of upgrade events.
 * fetchRomVersion asks the connected HUD for its current version on a worker thread, stores it in
 * versionMiniC and posts message 12. RomUpgradeManager reports its query result, download, unzip,
 * transfer and finish steps as numbered messages to the same main-looper handler, which turns each
 * message into a view call, and the query result fills versionMiniS. updateRomVersion compares the
 * two versions once both are known. The handler is registered on attach and cleared on detach, and
 * both steps reset the two versions.
 */
package com.dorbevan.lanrovio.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrovio.callback.DataCallback;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.contract.TraceContract;
import com.dorbevan.lanrovio.page.HudSettingRomUpgradeFragment;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpdateUtils;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeInfo;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HudRomUpgradePresenter extends BasePresenter<TraceContract.View2> implements TraceContract.Model {
    /**
     * Version reported by the connected HUD; null until the callback in fetchRomVersion sets it.
     */
    private String versionMiniC = null;
    /**
     * Version found by the upgrade query; null until message 2 delivers it.
     */
    private String versionMiniS = null;
    /**
     * Runs on the main looper, so every view call below happens on the UI thread, whichever thread
     * sent the message.
     */
    private Handler handler4 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("HudRomPresenterImpl", "handleMessage: " + msg.toString());
            switch (msg.what) {
                case 0:
                    // Failure path: an arg1 of 4 or 5 maps to code 107 and any other value to 0,
                    // and the manager is stopped in both cases.
                    if (msg.arg1 == 4 || msg.arg1 == 5) {
                        HudRomUpgradePresenter.this.view.showUpgradeFailed(107);
                    } else {
                        HudRomUpgradePresenter.this.view.showUpgradeFailed(0);
                    }
                    RomUpgradeManager.getInstance().stop();
                    return;
                case 1:
                    HudRomUpgradePresenter.this.updateRomVersion();
                    return;
                // Query result. A missing bundle clears versionMiniS, while a bundle without info
                // leaves the previous value in place.
                case 2:
                    Logger.info("HudRomPresenterImpl", "QUERY_FINISHED");
                    Bundle data = msg.getData();
                    if (data != null) {
                        boolean hasNewVersion = data.getBoolean("hasNewVersion");
                        RomUpgradeInfo info = (RomUpgradeInfo) data.getParcelable("info");
                        Logger.info("HudRomPresenterImpl", "QUERY_FINISHED with: hasNewVersion = " + hasNewVersion + ", info = " + info);
                        if (info != null) {
                            HudRomUpgradePresenter.this.versionMiniS = info.getVersion();
                        }
                    } else {
                        HudRomUpgradePresenter.this.versionMiniS = null;
                    }
                    if (HudRomUpgradePresenter.this.versionMiniS != null) {
                        HudRomUpgradePresenter.this.updateRomVersion();
                        return;
                    }
                    // With no queried version, the failure code depends on connectivity: 0 with a
                    // network and 107 without.
                    if (NetWorkMonitorManager.getInstance().isNetworkAvailable(StartupTaskRunner.getApplication())) {
                        HudRomUpgradePresenter.this.view.showUpgradeFailed(0);
                        return;
                    } else {
                        HudRomUpgradePresenter.this.view.showUpgradeFailed(107);
                        return;
                    }
                case 3:
                    HudRomUpgradePresenter.this.view.showUpgradeStarting();
                    return;
                case 4:
                    HudRomUpgradePresenter.this.view.showUpgradeProgress(msg.arg1);
                    return;
                // The midpoint is shown first; unzipping only starts when obj is a String array of
                // at least two entries, the first being the ROM directory.
                case 5:
                    HudRomUpgradePresenter.this.view.showUpgradeMidpoint();
                    if (msg.obj != null) {
                        String[] objs = (String[]) msg.obj;
                        if (objs.length >= 2) {
                            Logger.info("HudRomPresenterImpl", "DOWNLOAD_3 with: objs = " + Arrays.toString(objs));
                            String romDir = objs[0];
                            RomUpgradeManager.getInstance().unzipRom(romDir, objs[1]);
                            return;
                        }
                        return;
                    }
                    return;
                case 6:
                    HudRomUpgradePresenter.this.view.showVerifying();
                    return;
                case 7:
                    HudRomUpgradePresenter.this.view.showTransferProgress(msg.arg1);
                    return;
                // obj carries the unzipped ROM directory, which is handed to the view; a null obj
                // is ignored.
                case 8:
                    if (msg.obj != null) {
                        String romDir2 = (String) msg.obj;
                        Logger.info("HudRomPresenterImpl", "UNZIP_FINISHED with: romDir = " + romDir2);
                        HudRomUpgradePresenter.this.view.showTransferComplete(romDir2);
                        return;
                    }
                    return;
                case 9:
                    HudRomUpgradePresenter.this.view.showHudTransfer();
                    return;
                case 10:
                    HudRomUpgradePresenter.this.view.showHudTransferAt(msg.arg1);
                    return;
                case 11:
                    HudRomUpgradePresenter.this.view.showUpgradeSuccess();
                    return;
                // The HUD version has arrived: redraw, which shows checking while versionMiniS is
                // still null, then query for upgrades against versionMiniC.
                case 12:
                    HudRomUpgradePresenter.this.updateRomVersion();
                    RomUpgradeManager.getInstance().queryUpgrade(HudRomUpgradePresenter.this.view.getActivity(),
                            HudRomUpgradePresenter.this.versionMiniC);
                    return;
                default:
                    return;
            }
        }
    };
    private HudSettingRomUpgradeFragment view;

    /**
     * Keeps the view cast to HudSettingRomUpgradeFragment in its own field; passing any other
     * View2 fails here.
     */
    public HudRomUpgradePresenter(TraceContract.View2 view) {
        this.view = (HudSettingRomUpgradeFragment) view;
    }

    @Override
    public void onViewAttached() {
        this.versionMiniC = null;
        this.versionMiniS = null;
        // Routes all manager events to handler4; onViewDetached undoes this.
        RomUpgradeManager.getInstance().setHandler(this.handler4);
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
        // Tells the view on every resume whether the HUD is currently connected.
        this.view.onHudConnected(HudManager.getInstance().isConnected());
    }

    /**
     * Starts the HUD query and returns versionMiniC right after the reset above, so the result
     * normally arrives through message 12 rather than through this return. With no HUD connected,
     * nothing is sent and the view is not updated.
     */
    public String fetchRomVersion() {
        this.versionMiniC = null;
        this.versionMiniS = null;
        HudManager manager = HudManager.getInstance();
        if (manager.isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HudManager.getInstance().getRomUpdate(new DataCallback() {
                        @Override
                        public void onSuccess(byte[] data) {
                            try {
                                // Expects a JSON object whose "data" string is the version; a
                                // parse error or a missing key is only logged, and no message
                                // follows.
                                JSONObject respose = new JSONObject(new String(data));
                                HudRomUpgradePresenter.this.versionMiniC = respose.getString("data");
                                if (HudRomUpgradePresenter.this.handler4 != null) {
                                    HudRomUpgradePresenter.this.handler4.sendMessage(HudRomUpgradePresenter.this.handler4.obtainMessage(12));
                                }
                            } catch (JSONException e) {
                                Logger.error("HudRomPresenterImpl", "onRespose: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errMsg) {
                            Logger.error("HudRomPresenterImpl", "getRomUpdate onError: " + errorCode + ", " + errMsg);
                            if (HudRomUpgradePresenter.this.handler4 != null) {
                                // A HUD error goes through message 0, whose arg1 is 0 here, so the
                                // view gets code 0.
                                HudRomUpgradePresenter.this.handler4.sendMessage(HudRomUpgradePresenter.this.handler4.obtainMessage(0));
                            }
                        }
                    });
                }
            }).start();
        }
        return this.versionMiniC;
    }

    public void updateRomVersion() {
        Logger.info("HudRomPresenterImpl", "updateRomVersion with : mstrVersionMiniC = " + this.versionMiniC + ", mstrVersionMiniS = " + this.versionMiniS);
        if (this.versionMiniS != null && this.versionMiniC != null) {
            // Newer when the queried major, or else minor, version exceeds the HUD's
            boolean shouldUpdate = false;
            int[] ver_s = RomUpdateUtils.parseVersion(this.versionMiniS);
            int[] ver_c = RomUpdateUtils.parseVersion(this.versionMiniC);
            // If parseVersion gives {2,3} for versionMiniS and {2,1} for versionMiniC, the majors
            // tie and 3 > 1, so the new version is shown. With {1,9} against {2,0}, neither test
            // holds and no update is offered. Only the first two entries are compared.
            if (ver_s[0] > ver_c[0]) {
                shouldUpdate = true;
            } else if (ver_s[0] >= ver_c[0] && ver_s[1] > ver_c[1]) {
                shouldUpdate = true;
            }
            if (shouldUpdate) {
                this.view.showNewVersion(this.versionMiniS);
                return;
            } else {
                this.view.showNoUpdate(this.versionMiniC);
                return;
            }
        }
        // While either version is still missing, the view stays in its checking state until both
        // are known.
        this.view.showChecking();
    }

    @Override
    public void onViewDetached() {
        // Clearing the handler stops manager events from reaching a view that is gone; the
        // versions are reset for the next attach.
        RomUpgradeManager.getInstance().setHandler((Handler) null);
        this.versionMiniC = null;
        this.versionMiniS = null;
    }
}
