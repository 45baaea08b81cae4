/*
 * Checks a server for a newer BT2 HUD ROM, saves the offered version, release time and description
 * in preferences, and downloads the patch into the app's external "bt2_rom" folder when the
 * installed version is older. checkRomUpdate drives the flow. Its callback writes the preferences
 * first, because notifyCurVersion and needsUpdate read them back. notifyCurVersion posts the
 * current version on EventBus and passes the update flag into the state of the first BT2 device.
 * Versions are compared by splitting on dots and comparing each part as a number.
 */
package com.norrenia.blehud

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.dorbevan.account.carinfo.HudVersionRequestBt2
import com.dorbevan.account.carinfo.RomQueryResponse2
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.http.NetworkRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.basepref.ContactsMd5Store
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.btmodule.manager.impl.DeviceStateManager.DeviceState
import com.dorbevan.lanrovio.download.DownloadInfo
import com.dorbevan.lanrovio.download.DownloadListenerAdapter
import com.dorbevan.lanrovio.download.DownloadManager
import com.dorbevan.lanrovio.download.DownloadTask
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.model.BleHudVersion
import de.greenrobot.event.EventBus

open class BleHudRomManager {

    /**
     * Application context used by the methods that take no context parameter; clearRomFiles does
     * nothing when it is null.
     */
    private var context: Context? = Utils.getApp()

    companion object {

        @Volatile
        private var instance: BleHudRomManager? = null

        @JvmStatic
        fun getInstance(): BleHudRomManager {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second check inside the lock stops two threads from each creating an
            // instance.
            return instance ?: synchronized(this) {
                instance ?: BleHudRomManager().also { instance = it }
            }
        }
    }

    /**
     * Sends the version query without waiting for the answer. Both callback paths end in
     * notifyCurVersion, so listeners get the current version even on error or when no update is
     * offered.
     */
    open fun checkRomUpdate(
        curVersion: String,
        context: Context,
        channel: String,
    ) {
        val request = HudVersionRequestBt2(
            curVersion,channel
        )
        val tmpCallback = object : ResultCallback<RomQueryResponse2>() {
            override fun onSuccess(queryRomResponse: RomQueryResponse2, fromCache: Boolean) {
                Logger.log(
                    "BleHudRomManagerBt2",
                    queryRomResponse.toString()
                )
                if (queryRomResponse.code == "00") {//有新版本
                    val rootFile = context.getExternalFilesDir("bt2_rom")
                    // These must be stored before notifyCurVersion and needsUpdate below, which
                    // read the new version back from preferences.
                    ContactsMd5Store.BasePrefProvider.setBt2NewVersion(context,queryRomResponse.version)
                    ContactsMd5Store.BasePrefProvider.setBleHudPublishTime(context,queryRomResponse.releaseTime)
                    ContactsMd5Store.BasePrefProvider.setBt2VersionDesc(context,queryRomResponse.description)
                    notifyCurVersion(curVersion, context)
                    if (needsUpdate(context)) {
                        // Empties the folder so an earlier or partial patch does not sit beside
                        // the new one.
                        clearRomFiles()
                        // The file name is built from the offered version, e.g. version 1.4.2
                        // gives BT2_V1.4.2.patch; size and md5 are copied from the response.
                        val downloadInfo = DownloadInfo("BT2_V${queryRomResponse.version}.patch").apply {
                            downloadUrl = queryRomResponse.url
                            targetFolder = rootFile
                            size = queryRomResponse.size.toLong()
                            md5 = queryRomResponse.md5
                        }
                        downloadRom(downloadInfo, context)
                    }
                } else {
                    notifyCurVersion(curVersion, context)
                }
            }

            override fun onError(code: Int) {
                Logger.log("ResponseHandler", "onFailure:$code")
                notifyCurVersion(curVersion, context)
            }
        }
        NetworkRequestSender.sendRequest(
            request as com.dorbevan.aibase.http.http.HttpRequest<RomQueryResponse2>,
            tmpCallback
        )
    }

    /**
     * Returns true only when the stored installed version is numerically greater than compareVer;
     * an empty stored or given version returns false. It reads the stored version through the
     * context field, not a parameter.
     */
    open fun isInstalledNewer(compareVer: String): Boolean {
        val oldVer = ContactsMd5Store.BasePrefProvider.getBleHud2Version(context)
        if (oldVer.isEmpty()) {
            return false
        }
        if (compareVer.isEmpty()) {
            return false
        }
        // each dot-separated part is compared as a number in turn
        val oldVerInt = versionParts(oldVer)
        val compareVerInt = versionParts(compareVer)
        Logger.log(
            "BleHudRomManagerBt2",
            "oldVer:$oldVer , compareVer:$compareVer, oldVerInt:${oldVerInt} , compareVerInt${compareVerInt}"
        )
        return compareVersionParts(oldVerInt, compareVerInt) > 0
    }

    /**
     * Returns true when the stored version is lower. E.g. stored 1.2.3 against 1.10.0 gives parts
     * [1,2,3] and [1,10,0]; they first differ at the second part, where 2 < 10.
     */
    open fun isInstalledOlder(compareVer: String): Boolean {
        val oldVer = ContactsMd5Store.BasePrefProvider.getBleHud2Version(context)
        if (oldVer.isEmpty()) {
            return false
        }
        if (compareVer.isEmpty()) {
            return false
        }
        // each dot-separated part is compared as a number in turn
        val oldVerInt = versionParts(oldVer)
        val compareVerInt = versionParts(compareVer)
        Logger.log(
            "BleHudRomManagerBt2",
            "oldVer:$oldVer , compareVer:$compareVer, newOldVerInt:${oldVerInt} , compareVerInt${compareVerInt}"
        )
        return compareVersionParts(oldVerInt, compareVerInt) < 0
    }

    /**
     * Keeps only the leading digits of each part, so "2b" becomes 2. A part with no leading digit,
     * such as "x", becomes 0, as does a number too large for Long.
     */
    private fun versionParts(ver: String): List<Long> =
        ver.split(".").map { part -> part.takeWhile { it.isDigit() }.toLongOrNull() ?: 0L }

    /**
     * Missing trailing parts count as 0, so 1.0 and 1 compare equal; the result is the sign of the
     * first part that differs.
     */
    private fun compareVersionParts(a: List<Long>, b: List<Long>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val c = a.getOrElse(i) { 0L }.compareTo(b.getOrElse(i) { 0L })
            if (c != 0) return c
        }
        return 0
    }

    /**
     * Uses exact string equality with the stored version, unlike the numeric comparison, so 1.0
     * and 1 do not match here.
     */
    open fun isVersionMatch(context: Context, compareVer: String): Boolean {
        val oldVer = ContactsMd5Store.BasePrefProvider.getBleHud2Version(context)
        if (TextUtils.isEmpty(compareVer)) {
            return false
        }
        if (TextUtils.isEmpty(oldVer)) {
            return false
        }
        return oldVer == compareVer
    }

    /**
     * Deletes only the direct entries of the folder. If the folder is absent, listFiles returns
     * null and nothing is deleted. File.delete does not remove a non-empty subfolder.
     */
    open fun clearRomFiles() {
        val rootFile = context?.getExternalFilesDir("bt2_rom")
        val lists = rootFile?.listFiles()
        lists?.let {
            for (file in it) {
                Logger.log(
                    "BleHudRomManagerBt2",
                    file.absolutePath + " ,delete: " + file.delete()
                )
            }
        }
    }

    /**
     * Creates a new DownloadManager on each call. On a download error the folder is cleared so no
     * incomplete patch remains; a finished unzip is only logged.
     */
    private fun downloadRom(downloadInfo: DownloadInfo, context: Context) {
        val downloadManager = DownloadManager(context, downloadInfo)
        Logger.log(
            "BleHudRomManagerBt2",
            "downloadRom:${downloadInfo}"
        )

        downloadManager.download(object : DownloadListenerAdapter() {
            override fun onUnzipFinished(info: DownloadInfo?) {
                super.onUnzipFinished(info)
                Logger.log(
                    "BleHudRomManagerBt2",
                    "onUnzipFinished $info"
                )
            }

            override fun onError(type: DownloadInfo?, error: Int) {
                super.onError(type, error)
                clearRomFiles()
                Logger.log(
                    "BleHudRomManagerBt2",
                    "onError ${error}"
                )
            }
        })
    }

    /**
     * Posts the version on the default EventBus, then computes the update flag. The device state
     * is CONNECTED when the HUD is connected and IDLE otherwise. Only the first device in the BT2
     * model list is refreshed, and only when the HUD reports the BT2 model.
     */
    fun notifyCurVersion(ver: String, context: Context) {
        val bleHudVersion = BleHudVersion().apply {
            version = ver
        }
        EventBus.getDefault().post(bleHudVersion)
        val update = needsUpdate(context)
        val hudBt2DevList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_BT2)
        var devState: DeviceState.State = DeviceState.State.IDLE;
        if (BluetoothHudManager.getInstance().isHudConnected) {
            devState = DeviceState.State.CONNECTED;
        }
        if (BluetoothHudManager.getInstance().isBt2Model && hudBt2DevList!=null && hudBt2DevList.size > 0) {
            DeviceStateManager.getInstance().refreshState(
                DeviceState(
                    hudBt2DevList[0], devState, update
                )
            )
        }
        Logger.log("BleHudRomManagerBt2",
            "notifyCurVersion bleHudVersion" + bleHudVersion + ",update :" + update+" ,devState:"+devState+" ,hudBt2DevList:"+hudBt2DevList.size
        )
    }

    /**
     * Needs an update when a new version is stored, the installed version is numerically lower,
     * and the two strings differ. With installed 1 and offered 1.0, the numeric check finds them
     * equal, so no update.
     */
    open fun needsUpdate(context: Context): Boolean {
        val newVer = ContactsMd5Store.BasePrefProvider.getBt2NewVersion(context)
        if (TextUtils.isEmpty(newVer)) {
            return false
        }
        return isInstalledOlder(newVer) && !isVersionMatch(context, newVer)
    }


}
