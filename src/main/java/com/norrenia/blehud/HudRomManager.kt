/*
 * Checks the server for a newer HUD ROM and stores the advertised version, release time and
 * description in preferences. It downloads the image into the app's external "blehud_rom" folder
 * when needed, then announces the current version with an update flag. In checkUpdate's success
 * callback, the new version is stored before notifyCurVersion and isUpdateNeeded run, because both
 * read it back from preferences. Version checks compare against the installed version kept in
 * preferences; the curVersion argument is only forwarded to listeners.
 */
package com.norrenia.blehud

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.dorbevan.account.carinfo.HudVersionRequest1
import com.dorbevan.account.carinfo.RomUpdateResponse
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.http.NetworkRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.basepref.ContactsMd5Store.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.btmodule.manager.impl.DeviceStateManager.DeviceState
import com.dorbevan.lanrovio.download.DownloadInfo
import com.dorbevan.lanrovio.download.DownloadListenerAdapter
import com.dorbevan.lanrovio.download.DownloadManager
import com.dorbevan.lanrovio.file.isExistingFile
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.model.BleHudVersion
import de.greenrobot.event.EventBus
import java.io.File

open class HudRomManager {
    /**
     * Only isOlderThan reads this field; the other methods use the context passed to them.
     */
    private var context: Context = Utils.getApp()

    companion object {
        @Volatile
        private var instance: HudRomManager? = null

        // Double-checked locking: the volatile read skips the lock once the instance is published,
        // and the inner null check stops two racing threads from each creating one.
        @JvmStatic
        fun getInstance(): HudRomManager =
            instance ?: synchronized(this) {
                instance ?: HudRomManager().also { instance = it }
            }
    }

    /**
     * HUD 检查更新
     */
    open fun checkUpdate(curVersion: String, context: Context, channel: String) {
        // Any status other than "2000" or "2100" leaves preferences and listeners untouched.
        NetworkRequestSender.sendRequest(HudVersionRequest1(curVersion, channel) as com.dorbevan.aibase.http.http.HttpRequest<RomUpdateResponse>, object : ResultCallback<RomUpdateResponse>() {
            override fun onSuccess(queryRomResponse: RomUpdateResponse, b: Boolean) {
                Logger.i("BleHudRomManager", queryRomResponse.toString())
                if ("2000" == queryRomResponse.status) {
                    val obbPath = context.getExternalFilesDir("blehud_rom")
                    var downUrl = queryRomResponse.url
                    // Appends the package name as a query parameter, e.g. ".../rom" with "a.zip"
                    // becomes ".../rom?apkname=a.zip".
                    downUrl+="?apkname="+queryRomResponse.updateZipName
                    // A non-numeric size throws here, before any preference is written.
                    val romSize = java.lang.Long.parseLong(queryRomResponse.size)
                    val md5 = queryRomResponse.md5
                    val newVersion=queryRomResponse.version

                    val info = DownloadInfo("rom", "null", downUrl, obbPath!!, romSize, md5, "1")

                    // These writes must precede notifyCurVersion and the check below, which read
                    // the new version back through isUpdateNeeded.
                    BasePrefProvider.setBlehudNewVersion(context, newVersion)
                    BasePrefProvider.setBleHudPublishTime(context, queryRomResponse.releaseTime)
                    BasePrefProvider.setBlehudNewVersionDesc(context, queryRomResponse.description)

                    notifyCurVersion(curVersion, context)

                    //下载升级包
                    if (isUpdateNeeded(context)&&!isRomDownloaded(newVersion, context)) {
                        downloadRom(info,context)
                    }
                } else if ("2100" == queryRomResponse.status) {
                    notifyCurVersion(curVersion, context)
                }

            }

            // A failed request still posts the current version, with the update flag taken from
            // the last stored new version, or false if none is stored.
            override fun onError(errorCode: Int) {
                Logger.i("ResponseHandler", "onFailure:$errorCode")
                notifyCurVersion(curVersion, context)
            }
        })
    }

    /**
     * 判断当前HUD版本号是否低于比较版本号
     *
     * @param compareVer
     * @return true 当前版本较低 false 当前版本不低于比较版本
     */
    open fun isOlderThan(compareVer: String): Boolean {
        // Returns false when no installed version is stored or compareVer is empty. Otherwise the
        // first dot is dropped and the digits are compared as integers, with the part before the
        // dot checked first. For example, "1.9" vs "1.10" gives 19 < 110, so true. "2.1" vs "1.99"
        // would give 21 < 199, but the majors 2 and 1 differ, so false.
        val oldVer = BasePrefProvider.getBleHudVersion(context)
        if (!oldVer.isEmpty()) {
            if (compareVer.isEmpty()) {
                return false
            }
            val newOldVer = oldVer.substringBefore(".") + oldVer.substringAfter(".")
            val newOldVerInt = Integer.parseInt(newOldVer)
            val v = compareVer.substringBefore(".") + compareVer.substringAfter(".")
            val compareVerInt = Integer.parseInt(v)
            Logger.i("BleHudRomManager", "oldVer:${oldVer} , compareVer:${compareVer}, newOldVerInt:${newOldVerInt} , compareVerInt${compareVerInt}")
            val oldMajor = Integer.parseInt(oldVer.substringBefore("."))
            val compareMajor = Integer.parseInt(compareVer.substringBefore("."))
            if (oldMajor != compareMajor) {
                return oldMajor < compareMajor
            }
            return newOldVerInt < compareVerInt
        }
        return false
    }

    /**
     * 判断当前HUD版本号和比较版本号是否一致
     *
     * @param compareVer
     */
    open fun isSameVersion(context: Context, compareVer: String): Boolean {
        // Exact string match with the installed version, and false when either side is empty.
        val oldVer = BasePrefProvider.getBleHudVersion(context)
        return if (TextUtils.isEmpty(compareVer)) {
            false
        } else {
            if (TextUtils.isEmpty(oldVer)) {
                return false
            } else oldVer == compareVer
        }
    }

    /**
     * 判断当前版本Rom是否已经下载
     *
     * @param ver
     * @return true已下载 false未下载
     */
    open fun isRomDownloaded(ver: String, context: Context): Boolean {
        // Looks for "C2BT1_V<ver>.bin" in the ROM folder, e.g. ver "1.10" gives C2BT1_V1.10.bin.
        // Only presence by name is checked, not size or md5.
        val romPath = context.getExternalFilesDir("blehud_rom")

        val romFileName = "C2BT1_V" + ver + ".bin"
        val binPath = "$romPath" + File.separator + romFileName
        Logger.i("BleHudRomManager1", "rom exists:" + binPath.isExistingFile())
        return binPath.isExistingFile()
    }

    /**
     * 检查rom是否需要更新
     * @param context
     * @return true可以更新 false不需要更新
     */
    open fun isUpdateNeeded(context: Context): Boolean {
        // True only when a new version is stored, the installed one is older, and the two strings
        // differ.
        val compareVer = BasePrefProvider.getBlehudNewVersion(context)
        return if (TextUtils.isEmpty(compareVer)) {
            false
        } else isOlderThan(compareVer) && !isSameVersion(context, compareVer)
    }

    /**
     * Deletes each direct entry of the ROM folder and logs the result. listFiles returns null when
     * the folder cannot be read, and subfolders are not emptied first, so deleting a non-empty one
     * reports false.
     */
    open fun clearRomFiles(context: Context) {
        val path = context.getExternalFilesDir("blehud_rom")
        if (path != null) {
            val displayNames = path.listFiles()
            if (displayNames!=null) {
                for (file in displayNames) {
                    Logger.i("BleHudRomManager1", file.absolutePath + " ,delete: " + file.delete())
                }
            }
        }
    }

    /**
     * 更新rom
     * @param info
     */
    private fun downloadRom(info: DownloadInfo,context: Context) {
        // Keeps the adapter's default error handling, and empties the ROM folder only for error
        // code 9; other errors leave the folder as it is.
        val downloadManager = DownloadManager(context, info)
        Logger.i("BleHudRomManager1", "downloadRom:$info")

        downloadManager.download(object : DownloadListenerAdapter() {
            override fun onError(info: DownloadInfo?, errCode: Int) {
                super.onError(info, errCode)
                if (errCode == 9) {
                    // 清空rom文件夹下的所有文件
                    clearRomFiles(context)
                }
            }
        })
    }

    fun notifyCurVersion(ver: String, context: Context) {
        /**
         * 当前版本号
         */
        val bleHudVersion = BleHudVersion()
        bleHudVersion.version = ver
        Logger.i("BleHudRomManager1", "notifyCurVersion bleHudVersion$bleHudVersion")
        EventBus.getDefault().post(bleHudVersion)

        // The update flag and connection state are computed once, before runWhenReady, so every
        // lambda reports the same values.
        val isUpdate = isUpdateNeeded(context)
        val hudDeviceInfoList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_TWO)
        val hudBTDeviceInfoList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD)
        val hudDeviceInfoListBT2 = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_BT2)
        var state = DeviceState.State.IDLE
        if (BluetoothHudManager.getInstance().isHudConnected()) {
            state = DeviceState.State.CONNECTED
        }
        // There is one lambda per HUD model list: BLUE_HUD, BLUE_HUD_TWO, then BLUE_HUD_BT2. Each
        // refreshes only the first device of its list and does nothing when that list is null or
        // empty.
        BluetoothHudManager.runWhenReady({
            if (hudBTDeviceInfoList != null && hudBTDeviceInfoList.size > 0) {
                DeviceStateManager.getInstance().refreshState(DeviceState(hudBTDeviceInfoList[0], state, isUpdate))
            }
        },{
            if (hudDeviceInfoList != null && hudDeviceInfoList.size > 0) {
                DeviceStateManager.getInstance().refreshState(DeviceState(hudDeviceInfoList[0], state, isUpdate))
            }
        },{
            if (hudDeviceInfoListBT2 != null && hudDeviceInfoListBT2.size > 0) {
                DeviceStateManager.getInstance().refreshState(DeviceState(hudDeviceInfoListBT2[0], state, isUpdate))
            }
        })
    }

}
