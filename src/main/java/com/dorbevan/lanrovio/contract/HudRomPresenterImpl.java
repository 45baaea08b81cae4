/*
 * Drives the HUD ROM upgrade page by comparing two version strings: one is reported by the
 * connected HUD, the other comes from the upgrade manager's info. start registers
 * mRomUpgradeHandler with RomUpgradeManager, and end unregisters it. Between those calls the
 * manager's messages 0 to 12 are turned into view callbacks for errors, version results, and
 * download, unzip and push progress. getVersion sends a version query over the LejaProjectManager
 * link, and onRespose stores the HUD's answer. Both version strings are static, so every instance
 * shares them; start, end and getVersion reset them to null.
 */
package com.dorbevan.lanrovio.contract;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;
import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.page.HudSettingRomUpgradeFragment;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeInfo;
import com.dorbevan.mirror.minirom.upgrade.rom.RomUpgradeManager;
import com.dorbevan.mirror.viewsdm.DataManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * hud rom升级的MVP
 */
public class HudRomPresenterImpl extends AIBasePresenter<HudRomContract.IHudRomContractView> implements HudRomContract.IHudRomContractPresenter, LejaProjectManager.SendCB {

    private final static String TAG = "HudRomPresenterImpl";

    /**
     * The version string from the upgrade manager's RomUpgradeInfo; null means no usable version
     * is known.
     */
    public static String mstrVersionMiniS = null;
    /**
     * The version string reported by the HUD in onRespose; null until a reply has been parsed.
     */
    public static String mstrVersionMiniC = null;

    private HudSettingRomUpgradeFragment mMainView;

    public HudRomPresenterImpl(HudRomContract.IHudRomContractView mainView) {
        // The constructor requires the view to be a HudSettingRomUpgradeFragment and throws
        // ClassCastException for any other view type.
        mMainView = (HudSettingRomUpgradeFragment) mainView;
    }

    @Override
    public void start() {
        mstrVersionMiniS = null;
        mstrVersionMiniC = null;
        // The handler must be registered here, before any upgrade work starts, or the manager's
        // progress messages are not seen by this page.
        RomUpgradeManager.getInstance().setHandler(mRomUpgradeHandler);

    }

    @Override
    public void onViewInflateFinish() {
        super.onViewInflateFinish();
        // Tells the view whether the HUD link is already up once the layout exists, so the page
        // opens in the right connected or disconnected state.
        boolean bSucess = LejaProjectManager.getInstance(null).isConnected();
        mMainView.onHudConnected(bSucess);
    }

    /**
     * Clears both versions so that a stale comparison cannot run. The query is sent only while
     * connected, and it runs on a new thread so the send does not block the caller.
     */
    public String getVersion() {
        mstrVersionMiniC = null;
        mstrVersionMiniS = null;
        if (LejaProjectManager.getInstance(null).isConnected()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("msg", "version");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "QueryCommand: send " + jsonObject.toString());
                    byte[] buf = jsonObject.toString().getBytes();
                    // Passes this presenter as the SendCB callback; onRespose below is the SendCB
                    // method that parses a reply.
                    LejaProjectManager.getInstance(null).sendDataByType(3, buf, buf.length, buf.length, HudRomPresenterImpl.this);
                }
            }).start();
        }
        return mstrVersionMiniC;
    }

    public void updateRomVersion() {
        // If either side is still unknown, the view is told that the version is being fetched
        // instead of showing a comparison result.
        if (mstrVersionMiniS == null || mstrVersionMiniC == null) {
            mMainView.onRomGetVersion();
        } else {
            int irom = 0;
            int iAppver = 1;
            int[] ver = RomUpgradeManager.getInstance().getRomVersion(mstrVersionMiniS);
            int[] verC = RomUpgradeManager.getInstance().getRomVersion(mstrVersionMiniC);
            // Index 0 is compared first and index 1 only breaks a tie. For example, manager [3,5]
            // against HUD [3,4] gives 3>3 false, then 3>=3 and 5>4 true, so a new version is
            // offered. Manager [2,9] against HUD [3,1] fails both tests, so the page reports the
            // latest version.
            boolean bNew = ver[irom] > verC[irom] || ((ver[irom] >= verC[irom]) && (ver[iAppver] > verC[iAppver]));
            if (bNew) {
                mMainView.onRomNewVerison(mstrVersionMiniS);
            } else {
                mMainView.onRomLastedVersion(mstrVersionMiniC);
            }
        }
    }

    @Override
    public void end() {
        // Unregistering first means no further manager messages reach a view that is going away.
        RomUpgradeManager.getInstance().setHandler(null);
        mstrVersionMiniC = null;
        mstrVersionMiniS = null;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onRespose(int nType, byte[] buffer, int nLen) {
        // skip the 8-byte packet header
        String strRes = new String(buffer, 8, nLen - 8);
        Log.i(TAG, "onRespose: " + strRes);

        try {
            JSONObject js = new JSONObject(strRes);
            // getString throws JSONException when "data" is absent; in that case the stored HUD
            // version is left unchanged.
            mstrVersionMiniC = js.getString("data");

            Handler oHandler = DataManager.getInstance().getLBase().getHandler();
            if (oHandler != null) {

                // Sends what code 12 to the DataManager base handler, but only if one exists.
                oHandler.sendMessage(oHandler.obtainMessage(12));
            }
        } catch (JSONException e) {
            Log.e(TAG, "onRespose: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The handler is bound to the main looper, so every case below runs on the UI thread and may
     * call the view directly.
     */
    private Handler mRomUpgradeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AILog.d(TAG, "handleMessage: " + msg.toString());
            switch (msg.what) {
                case 0:
                    // An arg1 of 4 or 5 is shown as a network error, and any other value as
                    // generic error 0. The manager is stopped in both cases.
                    if (msg.arg1 != 4 && msg.arg1 != 5) {
                        mMainView.onError(0);
                    } else {
                        mMainView.onError(HudRomContract.TYPE_ROM_NET_ERROR);
                    }
                    RomUpgradeManager.getInstance().stop();
                    break;
                case 1:
                    updateRomVersion();
                    break;

                case 2:
                    // Loads the upgrade info first. Both a null info and a version equal to
                    // DataManager.DEFAULT_STRING count as having no version.
                    RomUpgradeManager.getInstance().setRomUpgradeInfo();
                    RomUpgradeInfo rInfo = RomUpgradeManager.getInstance().getRomUpgradeinfo();
                    if (rInfo == null) {
                        mstrVersionMiniS = null;
                    } else {
                        mstrVersionMiniS = rInfo.getmVersion();
                        if (DataManager.DEFAULT_STRING.equals(mstrVersionMiniS)) {
                            mstrVersionMiniS = null;
                        }
                    }
                    if (mstrVersionMiniS != null) {
                        updateRomVersion();
                    } else {
                        // With no manager version, the error kind depends on connectivity: offline
                        // gives TYPE_ROM_NET_ERROR and online gives 0.
                        if (!NetWorkMonitorManager.getInstance().isNetWorkConnected(MainApplicationLogic.getApplication())) {
                            mMainView.onError(HudRomContract.TYPE_ROM_NET_ERROR);
                        } else {
                            mMainView.onError(0);
                        }
                    }
                    break;

                case 3:
                    mMainView.onDowanloadStart();
                    break;
                case 4:
                    mMainView.onDownloadProgress(msg.arg1);
                    break;
                case 5:
                    mMainView.onDowanloadFinished();
                    // When the download finishes, unzipping starts at once; the unzip messages 6
                    // to 8 follow.
                    RomUpgradeManager.getInstance().unZip();
                    break;
                case 6:
                    mMainView.onUnzipStart();
                    break;
                case 7:
                    mMainView.onUnzipProgress(msg.arg1);
                    break;
                case 8:
                    mMainView.onUnzipFinished();
                    break;
                case 9:
                    mMainView.onPushStart();
                    break;
                case 10:
                    mMainView.onPushingProgress(msg.arg1);
                    break;
                case 11:
                    mMainView.onPushFinished();
                    break;
                case 12:
                    updateRomVersion();
                    // Compares with whatever versions are already known, then requests upgrade
                    // info for the version DataManager's DM980 reports.
                    RomUpgradeManager.getInstance().getRomUpgradeInfo(DataManager.getInstance().getDM980().getVersion(false));
                    break;
            }
        }
    };

}
