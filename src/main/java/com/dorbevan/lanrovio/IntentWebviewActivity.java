/*
 * Adds no behaviour of its own: onCreate only calls the superclass, so all webview handling comes
 * from AIBaseWebviewActivity.
 */
package com.dorbevan.lanrovio;

import android.os.Bundle;

import com.dorbevan.lanrovio.webview.AIBaseWebviewActivity;

public class IntentWebviewActivity extends AIBaseWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
