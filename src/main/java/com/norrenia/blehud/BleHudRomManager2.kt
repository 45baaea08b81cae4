/*
 * Checks a BLE HUD for firmware updates, downloads the ROM files, tracks which parts have finished
 * unzipping, and reports the version and update status to listeners and device state.
 * checkRomUpdate asks the server for the latest ROM and reads the single stored BleHudRomInfo row.
 * It then chooses to re-download, notify, or do nothing, using release dates, the ROM folder
 * contents and numeric version comparison against the version saved in preferences.
 * downloadRomFiles writes the row before downloading, because each unzip handler re-reads that row
 * under romInfoLock to set its downloaded flag. Results go out through notifyCurVersion.
 */
package com.norrenia.blehud

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.dorbevan.account.carinfo.HudVersionRequest1S
import com.dorbevan.account.carinfo.RomQueryResponse
import com.dorbevan.aibase.bean.EquipModel
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.http.NetworkRequestSender
import com.dorbevan.aibase.http.http.ResultCallback
import com.dorbevan.aibase.util.AppExecutors
import com.dorbevan.basepref.BasePrefProvider
import com.dorbevan.btmodule.manager.impl.DeviceStateManager
import com.dorbevan.lanrovio.download.DownloadInfo
import com.dorbevan.lanrovio.download.DownloadManager
import com.dorbevan.DbManager
import com.dorbevan.common.db.model.BleHudRomInfo
import com.dorbevan.data.repository.RomInfoDataSource
import com.dorbevan.data.repository.RomInfoRepository
import com.dorbevan.device.manager.DeviceManager
import com.norrenia.blehud.model.BleHudVersion
import com.norrenia.blehud.visibility.DownloadStatusAdapter
import de.greenrobot.event.EventBus
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.coroutines.resume

/**
 * Open class with a lazily created shared instance; each member reads and writes the same app-wide
 * preferences, database row and external "blehud_rom" folder.
 */
open class BleHudRomManager2 {

    /**
     * Nullable, so every folder lookup below goes through ?. and treats a missing context as no
     * folder.
     */
    private val context: Context? = Utils.getApp()
    private val romStore = RomInfoRepository(Utils.getApp(), AppExecutors())
    /**
     * Serializes the unzip handlers so two parts finishing together cannot both read the row
     * before either writes its flag, which would lose one flag.
     */
    private val romInfoLock = Mutex()

    companion object {
        @Volatile
        private var instance: BleHudRomManager2? = null

        // Double-checked locking: the @Volatile read skips the lock once set, and the second null
        // check inside synchronized stops two threads from each creating an instance.
        @JvmStatic
        fun getInstance(): BleHudRomManager2 = instance ?: synchronized(this) {
            instance ?: BleHudRomManager2().also { instance = it }
        }
    }

    /**
     * Starts the check in the background and returns at once; any download or requireUpdate=true
     * notification comes later from the coroutine.
     */
    open fun checkRomUpdate(curVersion: String, context: Context, channel: String) {
        val request = HudVersionRequest1S(curVersion, channel)
        GlobalScope.launch {
            val queryRomResponse = queryRomVersion(request)
            val bleHudRomInfo = queryLocalRomInfo()
            // Goes on only when the server answered and the device version stored in preferences
            // is numerically lower than the server's latest, e.g. stored 1.2 against latest 1.10.
            if (queryRomResponse.isSuccess && isOldVersionOlder(queryRomResponse.getLatestVersion())) {
                // Saved before any download so needsUpdate can later read the newer version.
                BasePrefProvider.setBlehudNewVersion(context, queryRomResponse.getLatestVersion())
                //更新过新版本，并且已下载到本地
                if (bleHudRomInfo != null && !bleHudRomInfo.releaseDate.isNullOrEmpty()) {
                    // Local release date as epoch millis at midnight of that day, to compare with
                    // the server's parsed date.
                    val currentVersionTime = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(bleHudRomInfo.releaseDate)
                    // 获取要比较的新版本的更新时间
                    val releaseTime = parseReleaseTime(queryRomResponse)
                    // An empty or unreadable ROM folder forces a download even when the dates
                    // match.
                    var isRomEmpty = hasNoLocalRom()

                    Logger.d("BleHudRomManager", "currentVersionTime:${currentVersionTime.time} " +
                            ",releaseTime:${releaseTime} " +
                            ",isRomEmpty:$isRomEmpty"
                    )
                    // A download is needed when the server date is later, e.g. local 2021-03-01
                    // against server 2021-04-01. If the server gives no date, parseReleaseTime
                    // returns 0 and only an empty folder triggers it.
                    if (releaseTime > currentVersionTime.time || isRomEmpty) {
                        // Old files are cleared first so files from the earlier release are not
                        // kept beside the new ones.
                        deleteLocalRoms()
                        downloadRomFiles(curVersion, queryRomResponse)
                    } else {
                        // Files are current: if either stored ROM part is newer than the device,
                        // an update is still pending, so listeners get requireUpdate=true. The
                        // image part is checked first; one notification at most.
                        if (bleHudRomInfo.imgRomVersion != null && isOldVersionOlder(bleHudRomInfo.imgRomVersion!!)) {
                            notifyCurVersion(curVersion, true)
                        } else if (bleHudRomInfo.programRomVersion != null && isOldVersionOlder(bleHudRomInfo.programRomVersion!!)) {
                            notifyCurVersion(curVersion, true)
                        }
                    }
                } else { //未获取到本地数据库的更新日期
                    Logger.d("BleHudRomManager", "no rom info")
                    // No stored row or date: downloads only if the saved new version is both
                    // numerically newer than and not textually equal to the device version.
                    if (needsUpdate(context)) {
                        downloadRomFiles(curVersion, queryRomResponse)
                    }
                }
            }
        }
        // Runs right away, not waiting for the coroutine, so listeners first get
        // requireUpdate=false and may get true afterwards.
        notifyCurVersion(curVersion, false)
    }

    /**
     * Turns the callback request into a suspend call. On error it resumes with a
     * default-constructed response, so the caller's isSuccess check decides what happens. The
     * isCompleted guards stop a second callback from resuming twice.
     */
    internal suspend fun queryRomVersion(request: HudVersionRequest1S): RomQueryResponse = suspendCancellableCoroutine { cont ->
        NetworkRequestSender.sendRequest(request as com.dorbevan.aibase.http.http.HttpRequest<RomQueryResponse>, object : ResultCallback<RomQueryResponse>() {
            override fun onSuccess(queryRomResponse: RomQueryResponse, cacheChange: Boolean) {
                Logger.d("BleHudRomManager", queryRomResponse.toString())
                if (!cont.isCompleted) {
                    cont.resume(queryRomResponse)
                }
            }

            override fun onError(errorCode: Int) {
                if (!cont.isCompleted) {
                    cont.resume(RomQueryResponse())
                }
            }
        })
    }

    /**
     * Resumes with the first stored row, or null when the store returns a null or empty list or
     * reports empty; the code treats the store as holding one row.
     */
    suspend fun queryLocalRomInfo(): BleHudRomInfo? = suspendCancellableCoroutine { cont ->
        romStore.loadAll(object : RomInfoDataSource.LoadCallback {
            override fun onLoaded(list: List<BleHudRomInfo>?) {
                if (list != null && list.isNotEmpty()) {
                    if (!cont.isCompleted) {
                        cont.resume(list.first())
                    }
                } else {
                    if (!cont.isCompleted) {
                        cont.resume(null)
                    }
                }
            }

            override fun onEmpty() {
                if (!cont.isCompleted) {
                    cont.resume(null)
                }
            }
        })
    }

    /**
     * Stores the new row first, so the unzip handlers find versions to flag, then starts one
     * download per ROM item, three seconds apart. It suspends only for those delays, not for the
     * downloads.
     */
    internal suspend fun downloadRomFiles(curVersion: String, queryRomResponse: RomQueryResponse) {
        storeRomInfo(queryRomResponse)
        for (romItem in queryRomResponse.getRomInfos()) {
            val downloadInfo = DownloadInfo().apply {
                // Task name is the zip file name without folder or extension:
                // "fw/system_firmware.zip" gives "system_firmware", which the unzip handler
                // matches.
                name = romItem.updateZipName.substringAfterLast("/").substringBefore(".")
                targetFolder = context?.getExternalFilesDir("blehud_rom")
                downloadUrl = romItem.url + "?apkname=" + romItem.updateZipName
                size = romItem.size.toLong()
                md5 = romItem.md5
                releaseDate = romItem.releaseTime
                type = romItem.romType
            }
            val downloadManager = DownloadManager(context, downloadInfo)
            Logger.d("BleHudRomManager", "downloadRom:$downloadInfo")
            downloadManager.download(object : DownloadStatusAdapter() {
                override fun onError(downloadInfo: DownloadInfo?, errorCode: Int) {
                    // On this error code the stored row and the folder are both cleared, so the
                    // next check sees no row and an empty folder.
                    if (errorCode == 9) {
                        romStore.clear()
                        deleteLocalRoms()
                    }
                }

                override fun onUnzipFinished(downloadInfo: DownloadInfo?) {
                    super.onUnzipFinished(downloadInfo)
                    Logger.d("BleHudRomManager", "onUnzipFinished :$downloadInfo")
                    // Launched apart from the callback thread; the lock makes each handler's read,
                    // flag update, write and notify run one at a time.
                    GlobalScope.launch {
                        romInfoLock.withLock {
                        queryLocalRomInfo().also { romInfo ->
                            Logger.d("BleHudRomManager", "onUnzipFinished unzip romInfo :$romInfo")
                            if (romInfo != null && downloadInfo != null) {
                                // A flag is set only when the row has a version for that part and
                                // the task name matches that part.
                                if (romInfo.imgRomVersion != null && downloadInfo.name == "picture_firmware") {
                                    romInfo.imgDownloaded = true
                                    Logger.d("BleHudRomManager", "imgDownloaded true")
                                }
                                if (romInfo.programRomVersion != null && downloadInfo.name == "system_firmware") {
                                    romInfo.programDownloaded = true
                                    Logger.d("BleHudRomManager", "programDownloaded true")
                                }
                            }
                            // Written here, not on the store's executor, so the next handler under the
                            // lock reads this flag.
                            romInfo?.let { DbManager.getDaoSession(Utils.getApp()).bleHudRomInfoDao.update(it) }
                            // Notifies from the row just written, so the last part to finish sees
                            // every flag.
                            notifyIfDownloaded(romInfo, curVersion)
                        }
                        }
                    }
                }
            })
            // 每个下载任务之间间隔3秒
            delay(3000)
        }
    }

    /**
     * With both part versions present, needs both flags true; with only one present, either flag
     * is enough. Example: image and program versions set, only imgDownloaded true gives no
     * notification.
     */
    private fun notifyIfDownloaded(romInfo: BleHudRomInfo?, curVersion: String) {
        if (romInfo == null) return

        if (romInfo.imgRomVersion != null && romInfo.programRomVersion != null) {
            if (romInfo.imgDownloaded == true && romInfo.programDownloaded == true) {
                notifyCurVersion(curVersion, true)
            }
        } else if (romInfo.imgDownloaded == true || romInfo.programDownloaded == true) {
            notifyCurVersion(curVersion, true)
        }
    }

    private fun storeRomInfo(queryRomResponse: RomQueryResponse) {
        // Builds one row from all response items, picking fields by romType; items of other types
        // are skipped.
        val romInfo = BleHudRomInfo().apply {
            queryRomResponse.getRomInfos().forEach { romItem ->
                when (romItem.romType) {
                    "system_firmware" -> {
                        programRomVersion = romItem.version
                        programReleaseDesc = romItem.description
                        imgDownloaded = false
                    }
                    "picture_firmware" -> {
                        imgRomVersion = romItem.version
                        imgReleaseDesc = romItem.description
                        programDownloaded = false
                    }
                }
            }
            // The row's date comes from the response's latest release time, not from any single
            // item.
            releaseDate = queryRomResponse.getLatestReleaseTime()
        }
        Logger.d("BleHudRomManager", "storeRomInfo:$romInfo")
        // Added through the store's executor, so it may finish after this returns.
        romStore.add(romInfo)
    }

    /**
     * 解析HUD的更新日期
     */
    private fun parseReleaseTime(queryRomResponse: RomQueryResponse): Long {
        // 获取要比较的新版本的更新时间
        if (queryRomResponse.getRomInfos().isNotEmpty() && queryRomResponse.getRomInfos().first().releaseTime.isNotEmpty()) {
            // Only the first item's date is used, parsed as yyyy-MM-dd to epoch millis.
            val dateStr = queryRomResponse.getRomInfos().first().releaseTime
            Logger.d("BleHudRomManager", "dateStr:$dateStr")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val releaseDate = dateFormat.parse(dateStr)
            return releaseDate.time
        }
        // Zero when there are no items or the first date is empty, which never beats a real local
        // date.
        return 0L
    }

    /**
     * 确认下载目录是否已存在文件
     */
    private fun hasNoLocalRom(): Boolean {
        // A null context, missing folder or failed listing all count as no ROM.
        val files = context?.getExternalFilesDir("blehud_rom")?.listFiles()
        return files == null || files.isEmpty()
    }

    /**
     * 比较本地保存的版本和传入的版本哪个更新
     */
    open fun isOldVersionNewer(compareVer: String): Boolean {
        // Returns false when no version is stored or either side is empty.
        BasePrefProvider.getBleHudVersion(context)?.let { oldVer ->
            if (oldVer.isNullOrEmpty() || compareVer.isEmpty()) return false

            // Compares the dot-separated parts numerically, one by one.
            val versionOrder = compareVersionParts(oldVer, compareVer)

            Logger.d("BleHudRomManager", "oldVer:${oldVer} , compareVer:${compareVer}, versionOrder:${versionOrder}")
            // True only when the stored version is numerically higher than compareVer.
            return versionOrder > 0
        }
        return false
    }

    /**
     * 比较本地保存的版本和传入的版本哪个更旧
     */
    open fun isOldVersionOlder(compareVer: String): Boolean {
        BasePrefProvider.getBleHudVersion(context)?.let { oldVer ->
            if (oldVer.isNullOrEmpty() || compareVer.isEmpty()) return false

            // Compares the dot-separated parts numerically, one by one. The result is true only when the
            // stored device version is lower than compareVer.
            val versionOrder = compareVersionParts(oldVer, compareVer)

            Logger.d("BleHudRomManager", "oldVer:${oldVer} , compareVer:${compareVer}, versionOrder:${versionOrder}")
            // Example: stored 2.0.1 against 2.1 compares 0=0, then 0<1, giving true.
            return versionOrder < 0
        }
        return false
    }

    /**
     * Returns negative, zero or positive like compareTo. A missing or non-numeric part counts as
     * 0, so "1.2" equals "1.2.0" and "1.x" equals "1.0".
     */
    private fun compareVersionParts(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val x = pa.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * 判断两个版本号是否是相同版本
     */
    open fun isSameVersion(context: Context, compareVer: String): Boolean {
        val oldVer = BasePrefProvider.getBleHudVersion(context)
        // Plain string equality, unlike compareVersionParts: "1.2" and "1.2.0" are not the same
        // here.
        return if (compareVer.isEmpty() || oldVer.isNullOrEmpty()) false
        else oldVer == compareVer
    }

    /**
     * 判断是否有需要更新的新版本
     */
    open fun needsUpdate(context: Context): Boolean {
        val newVer = BasePrefProvider.getBlehudNewVersion(context)
        if (newVer.isNullOrEmpty()) {
            return false
        }
        // Both checks are needed: numeric order alone calls "1.2" and "1.2.0" equal, and string
        // inequality alone would also accept an older version.
        return isOldVersionOlder(newVer) && !isSameVersion(context, newVer)
    }

    open fun deleteLocalRoms() {
        // Deletes only the folder's direct entries; File.delete returns false for a non-empty
        // subfolder, and the logged result shows this.
        context?.getExternalFilesDir("blehud_rom")?.listFiles()?.forEach { file ->
            Logger.d("BleHudRomManager", "${file.absolutePath} ,delete: ${file.delete()}")
        }
    }

    /**
     * 通知当前blehud的版本号
     */
    private fun notifyCurVersion(curVersion: String, requireUpdate: Boolean) {
        val bleHudVersion = BleHudVersion(curVersion)
        Logger.d("BleHudRomManager", "notifyCurVersion bleHudVersion" + bleHudVersion + ", requireUpdate:" + requireUpdate)
        // Every call posts the version on EventBus, whatever requireUpdate is.
        EventBus.getDefault().post(bleHudVersion)
        val bluhHud1sList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_TWO)
        val bluhHudList = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD)
        val bluhHudSList = DeviceManager.getInstance().getDevicesByModel(EquipModel.COMMON_BLUE_HUD)
        val bluhHudBT2List = DeviceManager.getInstance().getDevicesByModel(EquipModel.BLUE_HUD_BT2)
        // One connection state, taken from the HUD manager, is used for all four device models.
        val deviceState = if (BluetoothHudManager.getInstance().isHudConnected()) {
            DeviceStateManager.DeviceState.State.CONNECTED
        } else {
            DeviceStateManager.DeviceState.State.IDLE
        }
        // Passes one block per HUD model; each block refreshes only the first device of its model
        // and does nothing when that list is null or empty.
        BluetoothHudManager.updateStates(
            {
                if(bluhHudList!=null && bluhHudList.size >0){
                    DeviceStateManager.getInstance().refreshState(DeviceStateManager.DeviceState(bluhHudList[0], deviceState, requireUpdate))
                }
            },
            {
                if(bluhHud1sList!=null && bluhHud1sList.size >0){
                    DeviceStateManager.getInstance().refreshState(DeviceStateManager.DeviceState(bluhHud1sList[0], deviceState, requireUpdate))
                }
            },
            {
                if(bluhHudSList!=null && bluhHudSList.size>0){
                    DeviceStateManager.getInstance().refreshState(DeviceStateManager.DeviceState(bluhHudSList[0], deviceState, requireUpdate))
                }
            },
            {
                if(bluhHudBT2List!=null && bluhHudBT2List.size>0){
                    DeviceStateManager.getInstance().refreshState(DeviceStateManager.DeviceState(bluhHudBT2List[0], deviceState, requireUpdate))
                }
            },
        )
    }
}
