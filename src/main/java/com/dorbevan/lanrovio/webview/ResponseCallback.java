/*
 * Carries one string reply from a native handler back to the calling script.
 */
package com.dorbevan.lanrovio.webview;

/**
* Native返回数据给JS使用
*/
public interface ResponseCallback {
    void respond(String data);
}
