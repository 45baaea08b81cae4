/*
 * Logs the raw reply before the base parsing runs, and ties the inherited checkSuccess to the
 * state flag that this parsing sets.
 */
package com.dorbevan.media.provider.model.dmh.provider.request;

import com.dorbevan.aibase.common.Logger;

import org.json.JSONException;

public class DMHResponse extends BaseDMHResponse {

    @Override
    public void parse(String result) throws JSONException {
        Logger.info("DMHResponse", result);
        super.parse(result);
    }

    @Override
    public boolean checkSuccess() {
        return isSuccess();
    }
}
