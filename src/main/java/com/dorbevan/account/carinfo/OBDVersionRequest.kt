/*
 * Asks the upgrade service for the OBD firmware update entry and parses the reply into an
 * ObdVersionResponse. The constructor takes version, type and hud_type, and any of them may be
 * null. getParamEntity maps type to an upgrade channel, prefixes the version and sends the stored
 * account token as the user id. It returns a fresh CheckParam after logging it with the token
 * masked. The annotation on CheckParam gives the host and path, and the body is declared as JSON
 * in UTF-8.
 */
package com.dorbevan.account.carinfo

import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences
import com.dorbevan.aibase.http.base.BaseParamEntity
import com.dorbevan.aibase.http.base.HttpRequest
import com.dorbevan.aibase.http.http.ParamEntity
import com.dorbevan.aibase.http.http.URLBuilder

/**
 * @desc  获取升级数据结构
 */
class OBDVersionRequest(
        private val version: String?,
        private val type: String?,
        private val hud_type: String?
) : HttpRequest<Any>() {

    override fun parse(responseString: String): Any {
        return parseResponse(responseString)
    }

    override fun parseResponse(responseString: String): ObdVersionResponse {
        val response = ObdVersionResponse()
        response.parse(responseString)
        return response
    }

    @URLBuilder.Path(host = "https://upgrade.vendor.example/upgrade/",
            url = "/update_apks/v2/get_conf")
    inner class CheckParam : BaseParamEntity() {

        var upgrade_channel: String? = null
        var hud_type: String? = null
        var cur_ver: String? = null
        var userId: String? = null

        override fun toString(): String {
            return "CheckParam{" +
                    "upgrade_channel='" + upgrade_channel + '\''.toString() +
                    ", hud_type='" + hud_type + '\''.toString() +
                    ", cur_ver='" + cur_ver + '\''.toString() +
                    ", userId='" + (if (userId.isNullOrEmpty()) userId else "***") + '\''.toString() +
                    "}"
        }
    }

    override fun getParamEntity(): ParamEntity {
        return CheckParam().apply {
            // "3" is tested before "2", so a type of "32" maps to OBD_ZY_0001. A null type, or one
            // with neither digit, leaves upgrade_channel null.
            if (type?.contains("3") == true) {
                upgrade_channel = "OBD_ZY_0001"
            } else if (type?.contains("2") == true) {
                upgrade_channel = "OBD_SRD_0001"
            }
            // The qualified this is needed because CheckParam's own hud_type shadows the
            // constructor property.
            hud_type = this@OBDVersionRequest.hud_type
            cur_ver = "OBD_V$version"
            // The token is read on every call, so whatever token is stored at that moment is sent.
            userId = MmkvAccountPreferences.getInstance().getToken()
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
        private const val TAG = "OBDVersionRequestBt2"
    }

}
