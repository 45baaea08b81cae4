/*
 * A BaseResponse whose parseRaw reads the common fields just as parseJson does.
 */
package com.dorbevan.aibase.http.base;

public class RawResponse extends BaseResponse {

    public void parseRaw(String body) {
        parseJson(body);
    }
}
