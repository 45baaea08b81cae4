/*
 * Shows a toast with a music login result taken from the launching intent's data URI, then closes
 * the activity. Both onCreate and onResume read the intent and call finish.
 */
package com.tencent.qplayauto.car;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class QPlayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSchemeInfos();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSchemeInfos();
        finish();
    }

    private void getSchemeInfos() {
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        String params = intent.getStringExtra("url");
        // An intent with no data URI shows no toast.
        if (uri != null) {
            String qmlogin = uri.getQueryParameter("qmlogin");
            // Only a qmlogin value of "1", in any letter case, counts as success; a missing
            // parameter gives null and shows the error toast.
            if ("1".equalsIgnoreCase(qmlogin)) {
                Toast.makeText(this, "QQMusic login success!!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "QQMusic login error!!!", Toast.LENGTH_LONG).show();
            }
        }
    }
}
