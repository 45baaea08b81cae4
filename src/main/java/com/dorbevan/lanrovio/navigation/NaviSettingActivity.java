/*
 * Shows the navigation preferences from R.xml.preference. A click on pause_resume_simunavi pauses
 * or resumes the shared AMapNavi instance, depending on the flag stored under the same key.
 */
package com.dorbevan.lanrovio.navigation;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.amap.api.navi.AMapNavi;
import com.dorbevan.ailbs.navi.NaviEngine;

public class NaviSettingActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference);
        findPreference("pause_resume_simunavi").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The flag is read afresh from default shared preferences on each click; returning
                // false leaves the click unconsumed, so the preference's own handling still runs.
                if (isSimuNavPaused()) {
                    getNavi().pauseNavi();
                } else {
                    getNavi().resumeNavi();
                }
                return false;
            }
        });
    }

    private AMapNavi getNavi() {
        // Each call looks up the AMapNavi singleton for NaviEngine's context.
        return AMapNavi.getInstance(NaviEngine.getInstance().getContext());
    }

    /**
     * 模拟导航是否是暂停状态
     */
    public boolean isSimuNavPaused() {
        return PreferenceManager.getDefaultSharedPreferences(NaviApplication.getMaApplication()).getBoolean("pause_resume_simunavi", false);
    }
}
