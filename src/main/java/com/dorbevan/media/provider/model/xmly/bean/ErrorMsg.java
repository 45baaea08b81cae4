package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Error body of the Ximalaya open API ({"error": code, "message": text}), read by Gson.
 */
public class ErrorMsg {
    private String error;
    private String message;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
