/*
 * Response for the pull request. It does only the common parsing, logs the body, and counts a
 * result code of 0 as success.
 */
package com.dorbevan.account.theme;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class VisualThemePullResponse extends BaseResponse {
    private Context context;

    public VisualThemePullResponse(@NonNull Context context) {
        this.context = context;
    }

    /**
     * parseCommon must run before isSuccess is asked, since isSuccess reads the result code
     * through getResultCode.
     */
    public void parse(String body) throws JSONException {
        super.parseCommon(body);
        Logger.d("VisualThemePullResponse", body);
    }

    @Override
    public boolean isSuccess() {
        return getResultCode() == 0;
    }

}
