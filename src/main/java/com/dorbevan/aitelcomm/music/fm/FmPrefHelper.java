/*
 * Gives static access to an MmkvPreferences store and performs a one-time move of the "fmpref"
 * SharedPreferences file into the multi-process MMKV instance "common_mmkv". The "trans_fm_mmkv"
 * flag in that store records whether the move has already run.
 */
package com.dorbevan.aitelcomm.music.fm;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.preference.MmkvPreferences;
import com.dorbevan.aibase.data.preference.SharedPreferenceApi;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.basepref.BasePrefProvider;
import com.tencent.mmkv.MMKV;

/**
 * 获取 pref key
 */
public class FmPrefHelper extends BasePrefProvider {

    /**
     * Created by the first getDataStore call with whichever context it receives; later contexts
     * are ignored.
     */
    private static MmkvPreferences dataStore;

    protected static SharedPreferenceApi getDataStore(Context mContext) {
        if (null == dataStore) {
            dataStore = new MmkvPreferences(mContext);
        }
        return dataStore;
    }

    public static void transformData(final Context context) {
        Logger.d("FmPrefHelper", "transformData: ");
        // Once the flag is true, later calls do nothing.
        if (!isTransformed(context)) {
            final String FILE_NAME = "common_mmkv";
            MMKV mmkv = null;
            // mmkvWithID throws IllegalStateException when MMKV is not yet initialised; the catch
            // initialises it with context and retries once.
            try {
                mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);
            } catch (IllegalStateException e) {
                MMKV.initialize(context);
                mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("fmpref", Context.MODE_PRIVATE);
            mmkv.importFromSharedPreferences(sharedPreferences);
            // The source file is cleared only after the import, so the data then lives only in
            // MMKV.
            sharedPreferences.edit().clear().apply();
            // The flag is set last, so an exception in an earlier step leaves it false and the
            // next call repeats the move.
            setTransformed(context, true);
        }

    }

    public static void setTransformed(Context context, boolean isTransformed) {
        FmPrefHelper.getDataStore(context).putBoolean("trans_fm_mmkv", isTransformed);
    }

    public static boolean isTransformed(Context context) {
        return FmPrefHelper.getDataStore(context).readBoolean("trans_fm_mmkv", false);
    }

    public static String getKaolaOpenId() {
        final String KEY_KAOLA_OPEN_ID = "kaolaopenid";
        // Returns "-1" when the key is absent, and always reads through the application context.
        return FmPrefHelper.getDataStore(AitelcommApplication.getApplication()).readString(KEY_KAOLA_OPEN_ID, "-1");
    }

}
