/*
 * Wraps a radio-list reply: the base class parses the JSON, then the raw text is logged.
 */
package com.dorbevan.media.provider.model.qq.request;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

public class QPlayRadioResponse extends BaseResponse {

    public void parse(String json) throws JSONException {
        super.parseJson(json);
        Logger.d("QPlayRadioResponse", json);
    }
}
