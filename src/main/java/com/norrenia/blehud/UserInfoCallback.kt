/*
 * Logs the decoded user-info response on success and the error code on failure, with no other
 * effect.
 */
package com.norrenia.blehud

import com.dorbevan.account.userinfo.UserInfoHandler
import com.dorbevan.aibase.common.Logger
import com.dorbevan.aibase.http.http.ResultCallback

class UserInfoCallback : ResultCallback<UserInfoHandler>() {

    override fun onSuccess(data: UserInfoHandler, arg1: Boolean) {
        Logger.i("ResponseHandler", "requestUserInfo success " + data.getDecodedResponse())
    }

    /**
     * Failures are only logged; nothing is retried or reported further.
     */
    override fun onError(errorCode: Int) {
        Logger.i("ResponseHandler", "requestUserInfo onFailure: $errorCode")
    }
}
