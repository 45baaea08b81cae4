package com.dorbevan.aibase.http.base;

/**
 * An answer whose code is text; subclasses parse it and keep the raw text here.
 */
public abstract class CodeResponse {

    private String rawResponse;

    public abstract void parse(String result);

    public abstract String getCode();

    public void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
