/*
 * Saves and reads the DDS configuration string in the private voice_setting preferences.
 */
package com.dorbevan.lanrovio.voice.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceSettings {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("voice_setting", Context.MODE_PRIVATE);
    }

    public static void saveDdsConfig(Context context, String config) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("dds_config", config);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static String getDdsConfig(Context context) {
        // Returns an empty string when nothing has been saved.
        return getPreferences(context).getString("dds_config", "");
    }
}
