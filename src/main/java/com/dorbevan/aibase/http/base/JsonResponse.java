package com.dorbevan.aibase.http.base;

/**
 * A BaseResponse that also gives its code as text or as the service status.
 */
public class JsonResponse extends BaseResponse {

    public int getServiceStatus() {
        return getCode();
    }

    /** The server's message about the result. */
    public String getResult() {
        return getMessage();
    }

    public String getCodeString() {
        return code;
    }

    public String getRawData() {
        return getRawResponse();
    }
}
