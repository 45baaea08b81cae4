/*
 * Queries the upgrade service for HUD ROM version data on its v2 path and parses the reply into a
 * RomQueryResponse. It takes the same parameters as the sibling request. getParamEntity places the
 * stored ROM version and channel into a fresh CheckParam, logs it and returns it, and the
 * annotation on CheckParam supplies the host and path. Requests are sent as JSON with a UTF-8
 * charset.
 */
package com.dorbevan.account.carinfo

import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.base.BaseParamEntity
import com.dorbevan.aibase.http.http.ParamEntity
import com.dorbevan.aibase.http.http.URLBuilder
import com.dorbevan.lanrovio.request.BaseCarRequest

/**
 * @desc  获取升级HUD数据结构
 */
class HudVersionRequest1S(btRomVersion: String, btChannel: String) : BaseCarRequest<Any>() {
    private val romVersion: String = btRomVersion
    private val channel: String = btChannel

    override fun parse(responseString: String): Any {
        return parseResponse(responseString)
    }

    /**
     * Each reply yields a new RomQueryResponse filled by its own parse, and parse above returns
     * this same object as Any.
     */
    override fun parseResponse(responseString: String): RomQueryResponse {
        val response = RomQueryResponse()
        response.parse(responseString)
        return response
    }

    @URLBuilder.Path(host = "https://upgrade.vendor.example/upgrade/",
            url = "update_apks/v2/new/bthudrom_conf")
    inner class CheckParam : BaseParamEntity() {

        var btrom_ver: String? = null
        var bt_channel: String? = null

        override fun toString(): String {
            return "CheckParam{" +
                    ", btrom_ver='" + btrom_ver + '\''.toString() +
                    ", bt_channel='" + bt_channel + '\''.toString() +
                    "}"
        }
    }

    override fun getParamEntity(): ParamEntity {
        return CheckParam().apply {
            // Adds the fixed prefix, so ROM version "2.0" goes out as "C2BT_V2.0".
            btrom_ver = "C2BT_V$romVersion"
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
        private const val TAG = "HudVersionRequest1S"
    }

}
