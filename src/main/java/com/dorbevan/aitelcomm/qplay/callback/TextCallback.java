/*
 * Callback for a text result, such as lyrics passed with onLyricResult.
 */
package com.dorbevan.aitelcomm.qplay.callback;

public interface TextCallback {
    void onText(String text);
}
