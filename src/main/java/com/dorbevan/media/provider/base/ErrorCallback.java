/*
 * Single error hook that receives a numeric code and a message text.
 */
package com.dorbevan.media.provider.base;

public interface ErrorCallback {
    void onError(int errorCode, String errorMessage);
}
