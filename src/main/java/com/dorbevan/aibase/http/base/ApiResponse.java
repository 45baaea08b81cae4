package com.dorbevan.aibase.http.base;

/**
 * A BaseResponse whose parseResponse throws nothing.
 */
public class ApiResponse extends BaseResponse {

    @Override
    public void parseResponse(String response) {
        parseJson(response);
    }
}
