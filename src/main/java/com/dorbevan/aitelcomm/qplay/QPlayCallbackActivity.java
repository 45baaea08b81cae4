/*
 * Shows whether a QQ Music login succeeded, then closes at once. It reads the launching intent's
 * data URI and shows a long toast: success when the "qmlogin" query parameter equals "1" (ignoring
 * case), error otherwise. Both onCreate and onResume run this check and then call finish, so the
 * screen never stays open.
 */
package com.dorbevan.aitelcomm.qplay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

/**
 * qplay回调接口
 */

public class QPlayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*
         * 处理QQ音乐登录回调结果
         */
        handleLoginResult();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /*
         * 处理QQ音乐登录回调结果
         */
        handleLoginResult();
        finish();
    }

    private void handleLoginResult() {
        final Intent intent = getIntent();
        final String scheme = intent.getScheme();
        final Uri uri = intent.getData();
        final String url = intent.getStringExtra("url");

        // Without a data URI no toast is shown and the activity only finishes.
        if (uri != null) {
            final boolean isSuccess = "1".equalsIgnoreCase(uri.getQueryParameter("qmlogin"));
            Toast.makeText(this, isSuccess ? "QQMusic login success!!!"
                            : "QQMusic login error!!!", Toast.LENGTH_LONG)
                    .show();
        }
    }
}
