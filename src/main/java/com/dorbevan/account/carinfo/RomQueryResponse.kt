/*
 * Parses the ROM upgrade query reply into a status code, a message and a list of firmware entries.
 * Callers pass the raw body to parseResponse, then read isSuccess, the latest version and release
 * time, and getRomInfos from the same instance. At most two entries are built per parse: picture
 * firmware first, then system firmware, each tagged with its JSON key as romType.
 */
package com.dorbevan.account.carinfo

import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.base.BaseResponse
import org.json.JSONException
import org.json.JSONObject

//ROM升级查询接口响应
class RomQueryResponse : BaseResponse() {
    //状态码，00表示成功
    private var resultCode: String
    //升级消息提示
    private var message: String? = null
    //系统固件升级时间
    private var latestReleaseTime: String
    //最新版本号
    private var latestVersion: String
    //ROM信息列表
    private val romInfos: MutableList<RomInfo> = ArrayList()

    /**
     * Every string starts empty, so the getters return "" when a reply fails or lacks firmware.
     */
    init {
        resultCode = ""
        message = ""
        latestVersion = ""
        latestReleaseTime = ""
    }

    /**
     * Stays false until a parse stores "00"; a missing code key gives "" from optString and also
     * reads as false.
     */
    override fun isSuccess(): Boolean {
        return RESULT_CODE_SUCCESS == resultCode
    }

    @Throws(JSONException::class)
    override fun parseResponse(result: String) {
        super.handleResponse(result)
        try {
            val json = JSONObject(result)
            resultCode = json.optString("code")
            message = json.optString("msg")
            // Firmware is read only for the success code; otherwise the version, release time and
            // list keep their earlier values.
            if (resultCode == RESULT_CODE_SUCCESS) {
                val dataJson = json.optJSONObject("data")
                val systemRomInfo = RomInfo()
                // If the data object is missing, this call throws, the catch below prints it, and
                // no entries are added.
                val systemFirmwareJson = dataJson.optJSONObject("system_firmware")
                val customFirmwareJson = dataJson.optJSONObject("picture_firmware")
                if (customFirmwareJson != null) {
                    val customRomInfo = RomInfo()
                    customRomInfo.updateZipName = customFirmwareJson.optString("updateZipName")
                    customRomInfo.status = customFirmwareJson.optString("status")
                    customRomInfo.version = customFirmwareJson.optString("version")
                    customRomInfo.url = customFirmwareJson.optString("url")
                    customRomInfo.upgradeType = customFirmwareJson.optString("upgradeType")
                    customRomInfo.channel = customFirmwareJson.optString("channel")
                    customRomInfo.description = customFirmwareJson.optString("description")
                    customRomInfo.md5 = customFirmwareJson.optString("md5")
                    customRomInfo.size = customFirmwareJson.optString("size")
                    customRomInfo.releaseTime = customFirmwareJson.optString("releaseTime")
                    customRomInfo.romType = "picture_firmware"
                    // Set here so a picture-only reply still reports a version; the system block
                    // overwrites it, e.g. picture 2.1 and system 5.0 give latestVersion 5.0.
                    latestVersion = customRomInfo.version
                    // The list is only appended to, so parsing twice on one instance keeps entries
                    // from both calls.
                    romInfos.add(customRomInfo)
                }
                if (systemFirmwareJson != null) {
                    systemRomInfo.updateZipName = systemFirmwareJson.optString("updateZipName")
                    systemRomInfo.status = systemFirmwareJson.optString("status")
                    systemRomInfo.version = systemFirmwareJson.optString("version")
                    systemRomInfo.url = systemFirmwareJson.optString("url")
                    systemRomInfo.upgradeType = systemFirmwareJson.optString("upgradeType")
                    systemRomInfo.channel = systemFirmwareJson.optString("channel")
                    systemRomInfo.description = systemFirmwareJson.optString("description")
                    systemRomInfo.md5 = systemFirmwareJson.optString("md5")
                    systemRomInfo.size = systemFirmwareJson.optString("size")
                    systemRomInfo.releaseTime = systemFirmwareJson.optString("releaseTime")
                    systemRomInfo.romType = "system_firmware"
                    // Release time comes only from system firmware, so a picture-only reply leaves
                    // it "".
                    latestReleaseTime = systemRomInfo.releaseTime
                    latestVersion = systemRomInfo.version
                    if (latestReleaseTime.isEmpty()) {
                        latestReleaseTime = systemRomInfo.releaseTime
                    }
                    romInfos.add(systemRomInfo)
                }
            }
        } catch (e: Exception) {
            // Errors are printed and swallowed, so the method returns normally with whatever
            // fields were set before the failure.
            e.printStackTrace()
        }

        // Logs the raw body on every call, successful or not.
        Logger.d("QueryRomResponse1S", result)
    }

    fun getLatestReleaseTime(): String {
        return latestReleaseTime
    }

    fun getLatestVersion(): String {
        return latestVersion
    }

    /**
     * Returns the backing list itself, in insertion order.
     */
    fun getRomInfos(): List<RomInfo> {
        return romInfos
    }

    //rom信息
    data class RomInfo(var updateZipName: String = "",//升级包文件名
                       var status: String = "",//状态值
                       var version: String = "",//升级包版本
                       var url: String = "",//固件升级包下载链接
                       var upgradeType: String = "",//升级类型
                       var channel: String = "",//渠道
                       var description: String = "",//升级详情
                       var md5: String = "",//固件升级包md5值
                       var size: String = "",//固件升级包大小
                       var releaseTime: String = "",//升级包发布时间
                       var romType: String = "")//rom类型信息

    companion object {

        /**
         * The only code that isSuccess and parseResponse accept as success.
         */
        private val RESULT_CODE_SUCCESS = "00"
    }
}
