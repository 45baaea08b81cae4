/*
 * Keeps the whole reply body as its data after the shared common parsing, without reading any
 * field itself.
 */
package com.dorbevan.account.theme;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.TextResponse;

/**
 * Description：获取车启界面主题数据
 */

public class VisualThemeGetResponse extends TextResponse {

    /**
     * Null until parse runs; afterwards it holds the unparsed body text for the caller to decode.
     */
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public void parse(String body) {
        super.parseCommon(body);
        data = body;
        Logger.d("VisualThemeResponse", body);
    }
}
