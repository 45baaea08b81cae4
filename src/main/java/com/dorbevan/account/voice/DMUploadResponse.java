/*
 * Parses the DM upload reply by logging the raw JSON and handing it to the inherited parseJson of
 * AuthCodeResult.
 */
package com.dorbevan.account.voice;

import com.dorbevan.account.auth.AuthCodeResult;
import com.dorbevan.aibase.common.Logger;

/**
 * 上传DM数据响应
 */
public class DMUploadResponse extends AuthCodeResult {
    @Override
    public void parse(String json) {
        Logger.log("DMUploadResponse", json);
        parseJson(json);
    }

}
