/*
 * Base implementation of OnHUDConfigListener for subclasses to extend, so they override only the
 * HUD callbacks they need. Version, type, id, update and device-check events are written to Logger
 * under this class's tag. Dump-log, update-progress, device-config and OBD info callbacks do
 * nothing here. A subclass that needs those must override them.
 */
package com.norrenia.blehud;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.hudble.HudConfig;
import com.dorbevan.hudble.ble.listener.OnHUDConfigListener;
import com.dorbevan.hudble.bean.NaviInfoBuilder;

public abstract class HudConfigChangeAdapter implements OnHUDConfigListener {

    /**
     * This is the tag passed to every Logger.log call in this class.
     */
    private static String TAG = "HudConfigChangeAdapter";

    /**
     * The three dump-log callbacks are empty, so a subclass gets nothing unless it overrides them.
     */
    @Override
    public void onDumpLogStart() {

    }

    @Override
    public void onDumpLogFinish(String s) {

    }

    @Override
    public void onDumpLogFailed() {

    }

    @Override
    public void onDeviceVersion(int i, String s, int i1) {
        // The log message names the three arguments as version, deviceVersion and deviceModel, in
        // that order.
        Logger.log(TAG, "onDeviceVersion version:" + i + "--deviceVersion:" + s + "--deviceModel:" +
                i1);
    }

    @Override
    public void onDeviceType(int i, int i1, String s, String s1) {
        Logger.log(TAG, "onDeviceType i:" + i + "--i1:" + i1 + "--s:" + s + "--s1:" + s1);
    }

    @Override
    public void onDeviceId(String s) {
        Logger.log(TAG, "onDeviceId id:" + s);
    }

    @Override
    public void onHaveUpdata() {
        Logger.log(TAG, "onHaveUpdata");
    }

    @Override
    public void onStartUpdata() {
        Logger.log(TAG, "onStartUpdata");
    }

    @Override
    public void onUpdataSuccess() {
        Logger.log(TAG, "onUpdateSuccess");
    }

    @Override
    public void onUpdataError(int i) {
        Logger.log(TAG, "onUpdataError i:" + i);
    }

    /**
     * Progress updates are dropped without logging, unlike the other update callbacks.
     */
    @Override
    public void onUpdataProgress(float v) {

    }

    @Override
    public void onUpdataDeviceTypeSuccess(int i) {
        Logger.log(TAG, "onUpdataDeviceTypeSuccess i:" + i);
    }

    @Override
    public void onUpdataDeviceTypeError() {
        Logger.log(TAG, "onUpdataDeviceTypeError");
    }

    @Override
    public void onCheckDeviceError() {
        Logger.log(TAG, "onCheckDeviceError");
    }

    /**
     * The HUD configuration is discarded here, so a subclass must override this to receive it.
     */
    @Override
    public void onDeviceConfig(HudConfig hudConfig) {

    }

    @Override
    public void onOBDRTInfo(NaviInfoBuilder naviInfoBuilder) {

    }
}
