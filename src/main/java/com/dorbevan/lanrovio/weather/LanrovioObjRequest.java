package com.dorbevan.lanrovio.weather;

import com.dorbevan.aibase.http.base.BaseGetRequest;
import com.dorbevan.aibase.http.http.ParamEntity;

import java.nio.charset.StandardCharsets;

/**
 * GET of a ready-made URL whose answer is handed back as its bytes.
 */
public class LanrovioObjRequest extends BaseGetRequest<byte[]> {

    private final String url;

    public LanrovioObjRequest(String url) {
        this.url = url;
    }

    @Override
    public String makeRequestUrl() {
        return url;
    }

    @Override
    public byte[] parse(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public ParamEntity getParamEntity() {
        return null;
    }
}
