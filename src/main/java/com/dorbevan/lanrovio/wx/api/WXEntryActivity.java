/*
 * Activity that only inflates its layout when it is created, with no other handling.
 */
package com.dorbevan.lanrovio.wx.api;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dorbevan.lanrovio.R;

public class WXEntryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
    }
}
