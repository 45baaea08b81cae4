/*
 * Keeps the firmware of the OBD box behind the BT2 HUD current. requestObdVersion asks the server
 * for the latest release and stores its version, release time and description in preferences. When
 * isNewerVersion finds that release above the version the HUD reported, it empties the patch
 * folder and downloads the patch. Otherwise the first BT2 device's state is published with a flag
 * saying whether an upgrade is possible.
 */
package com.norrenia.blehud

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.dorbevan.account.carinfo.OBDVersionRequest
import com.dorbevan.account.carinfo.ObdVersionResponse
import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.http.NetworkRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.lanrovio.download.DownloadInfo
import com.dorbevan.lanrovio.download.DownloadListenerAdapter
import com.dorbevan.lanrovio.download.DownloadManager
import com.dorbevan.lanrovio.download.PatchInfo
import com.dorbevan.device.manager.DeviceManager
import java.io.File

@SuppressLint("StaticFieldLeak")
object Bt2ObdRomManager {
    private var appContext: Context = Utils.getApp()

    /**
     * Lazily resolved and null when external storage is unavailable, in which case
     * clearPatchFolder does nothing.
     */
    private val patchFolder: File? by lazy { appContext.getExternalFilesDir("bt2_obd_rom") }
    private val patchFilePath: String by lazy { appContext.getExternalFilesDir("bt2_obd_rom").toString() + "/SRD_V8.7.patch" }

    /**
     * Queries the server for the latest OBD firmware and downloads the patch
     * when it is newer than the installed version.
     *
     * @param curVersion current version of OBD firmware
     */
    fun requestObdVersion(curVersion: String, type: String, hud_type: String) {
        val obdVersionRequest = OBDVersionRequest(curVersion, type, hud_type)

        NetworkRequestSender.sendRequest(obdVersionRequest as com.dorbevan.aibase.http.http.HttpRequest<ObdVersionResponse>, object : ResultCallback<ObdVersionResponse>() {
            override fun onSuccess(queryResponse: ObdVersionResponse, fromCache: Boolean) {
                Logger.i("Bt2OBDRomManager", "checkObdVersion： onSuccess: $queryResponse")
                // Only code "00" counts as a valid answer; any other code skips storing and
                // downloading but still refreshes the device state.
                if (queryResponse.code == "00") {
                    val targetFolder = appContext.getExternalFilesDir("bt2_obd_rom")
                    // Must be stored before isNewerVersion runs, because that check reads the new
                    // version back from preferences, not from the response.
                    BasePrefProvider.setObdNewVersion(appContext, queryResponse.version)
                    BasePrefProvider.setObdReleaseTime(appContext, queryResponse.releaseTime)
                    BasePrefProvider.setObdNewRomDesc(appContext, queryResponse.description)
                    if (isNewerVersion(appContext)) {
                        clearPatchFolder()
                        // For example, type "A" and version "1.5" give the file name
                        // "OBD_A_V1.5.patch".
                        val patchInfo = PatchInfo("OBD_" + type + "_V" + queryResponse.version + ".patch")
                        patchInfo.downloadUrl = queryResponse.url
                        patchInfo.targetFolder = targetFolder
                        patchInfo.size = queryResponse.size.toLong()
                        patchInfo.md5 = queryResponse.md5
                        downloadRom(patchInfo, appContext)
                        // Returning here skips updateDeviceState, so the state is not refreshed
                        // when a download starts.
                        return
                    }
                } else {
                    Logger.i("Bt2OBDRomManager", "checkObdVersion： onSuccess: != 00")
                }
                updateDeviceState()


            }

            // Failures are only logged, and stored versions and device state stay as they were.
            override fun onError(errCode: Int) {
                Logger.i("ResponseHandler", "checkObdVersion： onFailure: $errCode")
            }
        })
    }

    /**
     * Publishes CONNECTED when the HUD link is up and IDLE otherwise, plus the upgrade flag, for
     * the first registered BT2 device only; does nothing if none is registered.
     */
    fun updateDeviceState() {
        val btObdDevices: List<BaseDeviceInfo>? = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_BT2)
        if (btObdDevices != null && btObdDevices.size > 0) {
            var state: DeviceStateManager.DeviceState.State = DeviceStateManager.DeviceState.State.IDLE
            if (BluetoothHudManager.getInstance().isHudConnected) {
                state = DeviceStateManager.DeviceState.State.CONNECTED
            }
            val isOtaPossible = isNewerVersion(appContext)
            DeviceStateManager.getInstance().refreshState(
                DeviceStateManager.DeviceState(
                    btObdDevices[0],
                    state, isOtaPossible
                ))
        }
    }

    /**
     * Whether the HUD has reported its OBD box's firmware version.
     */
    fun hasObdVersion(): Boolean = !TextUtils.isEmpty(BasePrefProvider.getBt2ObdVersion(appContext))

    /**
     * Whether an OBD box is attached to the HUD.
     */
    fun hasObdDevice(): Boolean = !isDeviceIdle()

    /**
     * hasObdDevice is the negation of this, so any nonzero type, including 3, counts as attached.
     */
    fun isDeviceIdle():Boolean {
        return 0 == BasePrefProvider.getObdType(appContext)
    }
    fun isDeviceUpgrading():Boolean {
        return  3 == BasePrefProvider.getObdType(appContext)
    }
    /**
     * Deletes only direct entries, and a non-empty subfolder survives because File.delete fails on
     * it; each result is only logged.
     */
    fun clearPatchFolder() {
        if (patchFolder != null) {
            val files = patchFolder!!.listFiles()
            if (files != null) {
                for (file in files) {
                    Logger.i("BleHudRomManagerBt2", file.absolutePath.toString() + " ,delete: " + file.delete())
                }
            }
        }
    }

    /**
     * Checks whether the newest known OBD firmware version is higher than the installed one.
     */
    fun isNewerVersion(context: Context): Boolean {

        // Newest version from the server, then the version the HUD reported for its box.
        val version1 = BasePrefProvider.getObdNewVersion(context)
        val version1_2 = BasePrefProvider.getBt2ObdVersion(Utils.getApp())
        var result = false
        if (!TextUtils.isEmpty(version1)) {
            if (!TextUtils.isEmpty(version1_2)) {
                val version1Arr: List<String> = version1.split(".")
                val version2Arr: List<String> = version1_2.split(".")
                // Both versions need exactly two dot-separated parts; "1.2.3" or "12" returns
                // false without comparing.
                if (!version1Arr.isEmpty() && version1Arr.size == 2) {
                    if (!version2Arr.isEmpty() && version2Arr.size == 2) {
                        var version1Num = 0
                        var version2Num = 0
                        var version1Minor = 0
                        var version2Minor = 0
                        // "major.minor" is compared by major part first, then by minor part
                        try {
                            // For example, "1.5" is newer than "1.4", and "2.0" is newer than "1.10".
                            // A value that fails to parse stays at 0.
                            version1Num = Integer.parseInt(version1Arr[0])
                            // Parts after the first bad one are not parsed, so new "2.x" against
                            // installed "1.0" is compared as 2.0 against 0.0 and returns true.
                            version1Minor = Integer.parseInt(version1Arr[1])
                            version2Num = Integer.parseInt(version2Arr[0])
                            version2Minor = Integer.parseInt(version2Arr[1])
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Logger.e("Bt2OBDRomManager", "error while parsing version")
                        }
                        Logger.i("Bt2OBDRomManager", "oldVer:" + version1_2 + " , newVer:" + version1 + ", oldVerInt:" + version2Num + " , newVerInt" + version1Num)

                        // Equal versions such as "1.4" and "1.4" give false, so only a strictly
                        // higher release counts.
                        if (version1Num > version2Num || (version1Num == version2Num && version1Minor > version2Minor)) {
                            result = true
                        }
                    }
                }
            }
        }

        return result
    }

    private fun downloadRom(patchInfo: PatchInfo, context: Context) {
        val downloadManager = DownloadManager(context, patchInfo)
        Logger.i("BleHudRomManagerBt2", "downloadRom:" + patchInfo)
        downloadManager.download(object : DownloadListenerAdapter() {
            override fun onError(info: DownloadInfo?, errorCode: Int) {
                super.onError(info, errorCode)
                // Clears whatever the failed download left, so the next check starts from an empty
                // folder.
                clearPatchFolder()
                Logger.i("BleHudRomManagerBt2", "onError $errorCode")
            }

            // Completion is only logged, and the device state is not refreshed here.
            override fun onUnzipFinished(info: DownloadInfo?) {
                super.onUnzipFinished(info)
                Logger.i("BleHudRomManagerBt2", "onUnzipFinished $info")
            }
        })
    }
}
