/*
 * Requests the upgrade entry for the BT2 ROM and parses the reply into a RomQueryResponse2. The
 * constructor stores the ROM version and channel. getParamEntity builds a new CheckParam from them
 * on every call, logs it and returns it, and the annotation on CheckParam names the host and path.
 * The content type is JSON and the charset is UTF-8.
 */
package com.dorbevan.account.carinfo

import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.base.BaseParamEntity
import com.dorbevan.aibase.http.http.ParamEntity
import com.dorbevan.aibase.http.http.URLBuilder
import com.dorbevan.lanrovio.request.BaseCarRequest

/**
 * @desc  获取升级数据结构
 */
class HudVersionRequestBt2(
        btRomVersion: String,
        btChannel: String) : BaseCarRequest<Any>() {
    private val romVersion: String = btRomVersion
    private val channel: String = btChannel

    /**
     * Delegates to parseResponse, so the untyped entry point still returns a RomQueryResponse2.
     */
    override fun parse(responseString: String): Any {
        return parseResponse(responseString)
    }

    override fun parseResponse(responseString: String): RomQueryResponse2 {
        val response = RomQueryResponse2()
        response.parse(responseString)
        return response
    }

    @URLBuilder.Path(host = "https://upgrade.vendor.example/upgrade/",
            url = "update_apks/v2/bt2rom_conf")
    inner class CheckParam : BaseParamEntity() {

        var btrom_ver: String? = null
        var bt_channel: String? = null

        override fun toString(): String {
            return "CheckParam{" +
                    "btrom_ver='" + btrom_ver + '\''.toString() +
                    ", bt_channel='" + bt_channel + '\''.toString() +
                    "}"
        }
    }

    override fun getParamEntity(): ParamEntity {
        return CheckParam().apply {
            // Unlike the HUD requests, this prefix is "BT2_V", so version "1.4" becomes
            // "BT2_V1.4".
            btrom_ver = "BT2_V$romVersion"
            bt_channel = channel
        }.also {
            Logger.d(TAG, it.toString())
        }
    }

    override fun getHeaders(): Map<String, String> {
        val headers = super.getHeaders()

        return headers
    }

    override fun getContentType(): String {
        return "application/json"
    }

    override fun getContentCharset(): String {
        return "charset=UTF-8"
    }

    companion object {
        private const val TAG = "HudVersionRequestBt2"
    }

}
