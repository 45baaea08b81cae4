package com.norrenia.blehud.manager;

import android.graphics.Bitmap;

import com.dorbevan.ailbs.bean.navi.NaviInfo;
import com.dorbevan.btmodule.manager.impl.BlueModuleManager;
import com.dorbevan.btmodule.module.hud.HudControl;

/**
 * Sends the running navigation to the BLE HUD: session start and stop, turn, road, remaining
 * time and distance, speed limit, camera, cross image, lanes and guidance text.
 */
public class HudBleManager {
    private static final HudBleManager INSTANCE = new HudBleManager();

    public static HudBleManager getInstance() {
        return INSTANCE;
    }

    private HudControl hud() {
        return BlueModuleManager.getInstance().getDefaultModule();
    }

    public void startSession() {
        hud().actionStartNavi();
    }

    public void stopSession() {
        hud().actionShopNavi();
    }

    public void pushNaviInfo(NaviInfo info) {
        if (info == null) {
            return;
        }
        HudControl hud = hud();
        hud.actionTurn(info.getIconType(), info.getNextRoadName(), info.getCurStepRetainDistance(), false);
        hud.actionRoadName(info.getCurRoadName());
        hud.actionTimeAndDistance(info.getPathRetainTime(), info.getPathRetainDistance(), 0);
        if (info.getLimitSpeed() > 0) {
            hud.actionSpeedLimit(info.getLimitSpeed());
        }
        if (info.getCameraDistance() > 0) {
            hud.actionCamera(info.getCameraType(), true);
        }
    }

    public void pushNaviText(String text) {
        hud().showMessage(text);
    }

    /**
     * The cross image; null takes it off the HUD.
     */
    public void pushImage(Bitmap bitmap) {
        hud().setPicture(bitmap);
    }

    /**
     * The lane arrows and the lanes to take.
     */
    public void pushRoadColors(int[] lanes, int[] highlighted) {
        hud().actionLane(lanes, highlighted);
    }

    public void clearRoadColors() {
        hud().actionLane(new int[0], new int[0]);
    }
}
