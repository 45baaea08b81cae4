package com.dorbevan.media.provider.model.xmly.provider.request.net;

import com.dorbevan.aibase.http.base.BaseResponse;

import org.json.JSONException;

/**
 * Response without any parsing of its own.
 */
public class EmptyResponse extends BaseResponse {

    /**
     * Only the base parse runs. Any JSONException from it still reaches the caller.
     */
    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);
    }
}
