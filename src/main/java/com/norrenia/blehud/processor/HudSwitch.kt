/*
 * Voice-command handlers that switch HUD display features over Bluetooth and speak each outcome as
 * a short Chinese phrase through TtsManager. Every handler runs its guards in a fixed order: HUD
 * connected, then firmware version for certain models, then (for the display switches) the
 * minimalist-style preference. The first guard that fails picks the spoken refusal, and nothing is
 * changed. Only when all guards pass does a handler send the command to BluetoothHudManager and
 * copy the new state into a BasePrefProvider preference, so the device and the stored setting move
 * together. The eco-mode pair writes the minimalist preference that the display handlers read to
 * refuse.
 */
package com.norrenia.blehud.processor

import android.content.Context
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.lanrovio.voice.TtsManager
import com.norrenia.blehud.BleHudRomManager2
import com.norrenia.blehud.BluetoothHudManager

/**
 * HUD 基础功能的快捷开关，操作结果通过 TTS 播报
 */
fun enableHud(context: Context) {
    // Read once up front; the firmware guard refuses only model 4 when the "1.30" version check
    // returns false, so other models skip it.
    val hudModel = BluetoothHudManager.getHudModel()
    val retString: String
    // Connection is checked first, so no version or preference is consulted and nothing is sent
    // while the HUD is disconnected.
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.30") &&
        hudModel == 4
    ) {
        retString = "请先更新到最新版本固件"
    } else if (BasePrefProvider.isBlehudMinimalistStyle(context)) {
        retString = "请先关闭HUD极简模式后再试"
    } else {
        // Device first, then the local flag; the flag stored alongside mirror mode is the
        // instant-oil preference.
        BluetoothHudManager.getInstance().setHudMirrorMode(true)
        // 本地也保存这个状态
        BasePrefProvider.setBlehudInstantOil(context, true)
        retString = "已开启"
    }
    // Reached on every path, so the user always hears either the refusal reason or the
    // confirmation.
    TtsManager.getInstance().speak(retString, 0, false)
}

/**
 * Despite the name this never flips the state: it always turns mirror mode off and clears the
 * instant-oil preference that enableHud sets.
 */
fun toggleHud(context: Context) {
    val hudModel = BluetoothHudManager.getHudModel()
    val retString: String
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.30") &&
        hudModel == 4
    ) {
        retString = "请先更新到最新版本固件"
    } else if (
        (BluetoothHudManager.getInstance().isBt2Model && BasePrefProvider.isBlehud2MinimalistStyle(context))
        // 只有bt2版本，去分开处理
        || (BasePrefProvider.isBlehudMinimalistStyle(context) && !BluetoothHudManager.getInstance().isBt2Model)
    ) {
        retString = "请先关闭HUD极简模式后再试"
    } else {
        BluetoothHudManager.getInstance().setHudMirrorMode(false)
        BasePrefProvider.setBlehudInstantOil(context, false)
        retString = "已关闭"
    }
    TtsManager.getInstance().speak(retString, 0, false)
}

/**
 * Turns display mode on and records it in the water-temperature preference; disableHud is its
 * counterpart.
 */
fun enableHudMode(context: Context) {
    val hudModel = BluetoothHudManager.getHudModel()
    val retString: String
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.30") &&
        hudModel == 4
    ) {
        retString = "请先更新到最新版本固件"
    } else if (
        (BluetoothHudManager.getInstance().isBt2Model && BasePrefProvider.isBlehud2MinimalistStyle(context))
        // 只有bt2版本，去分开处理
        || (BasePrefProvider.isBlehudMinimalistStyle(context) && !BluetoothHudManager.getInstance().isBt2Model)
    ) {
        retString = "请先关闭HUD极简模式后再试"
    } else {

        BluetoothHudManager.getInstance().setHudDisplayMode(true)
        BasePrefProvider.setBlehudWaterTemp(context, true)

        retString = "已开启"
    }
    TtsManager.getInstance().speak(retString, 0, false)
}

/**
 * Turns display mode off; like enableHud it checks only the general minimalist preference,
 * whatever the model.
 */
fun disableHud(context: Context) {
    val hudModel = BluetoothHudManager.getHudModel()
    val retString: String
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (!BleHudRomManager2.getInstance().isOldVersionNewer("1.30") &&
        hudModel == 4
    ) {
        retString = "请先更新到最新版本固件"
    } else if (BasePrefProvider.isBlehudMinimalistStyle(context)) {
        retString = "请先关闭HUD极简模式后再试"
    } else {

        BluetoothHudManager.getInstance().setHudDisplayMode(false)
        BasePrefProvider.setBlehudWaterTemp(context, false)
        retString = "已关闭"
    }
    TtsManager.getInstance().speak(retString, 0, false)
}

/**
 * No minimalist guard here because this handler sets that preference; model 4 needs the "1.30"
 * check to pass and model 7 the "1.23" check.
 */
fun enableHudEcoMode(context: Context) {
    val retString: String
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (BluetoothHudManager.getHudModel() == 4 &&
        !BleHudRomManager2.getInstance().isOldVersionNewer("1.30")
    ) {
        retString = "请先更新到最新版本固件"
    } else if (BluetoothHudManager.getHudModel() == 7 &&
        !BleHudRomManager2.getInstance().isOldVersionNewer("1.23")
    ) {
        retString = "请先更新到最新版本固件"
    } else {

        // OBD model 2 goes with the minimalist flag true, and disableHudEcoMode restores 0 and
        // false; while the flag is true, the display switches that read it refuse.
        BluetoothHudManager.getInstance().setObdModel(2)
        BasePrefProvider.setBlehudMinimalistStyle(context, true)
        retString = "已开启"
    }
    TtsManager.getInstance().speak(retString, 0, false)
}

fun disableHudEcoMode(context: Context) {
    val retString: String
    if (!BluetoothHudManager.getInstance().isHudConnected) {
        retString = "请先连接途灵智能HUD蓝牙版后再试"
    } else if (BluetoothHudManager.getHudModel() == 4 &&
        !BleHudRomManager2.getInstance().isOldVersionNewer("1.30")
    ) {
        retString = "请先更新到最新版本固件"
    } else if (BluetoothHudManager.getHudModel() == 7 &&
        !BleHudRomManager2.getInstance().isOldVersionNewer("1.23")
    ) {
        retString = "请先更新到最新版本固件"
    } else {

        BluetoothHudManager.getInstance().setObdModel(0)
        BasePrefProvider.setBlehudMinimalistStyle(context, false)

        retString = "已关闭"
    }
    TtsManager.getInstance().speak(retString, 0, false)
}
