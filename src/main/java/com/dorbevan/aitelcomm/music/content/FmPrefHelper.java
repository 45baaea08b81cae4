/*
 * Static accessors for FM settings persisted in SharedPreferences. They cover play mode, the FM
 * transmitter and guide flags, Kaola activation and open id, the Ximalaya per-channel paging
 * position, history indexes, a usage counter and a hash of the music grammar. Each call fetches
 * the preferences through the application object, so that object must already exist. Writes use
 * commit(), which blocks until the value is stored, except setPlayMode, which uses apply().
 */
package com.dorbevan.aitelcomm.music.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorbevan.aitelcomm.AITelcommApplicationLogic;
import com.dorbevan.core.sp.BasePrefProvider;

public class FmPrefHelper extends BasePrefProvider {

    private static final String TAG = "FmPrefHelper";

    public static final String KEY_SP_FM = "fmpref";

    public static final String KEY_FIRST_FMTX_OPEN = "isFirstSetFmTx";

    public static final String KEY_FMTX_OPEN = "isSetFmTx";

    /**
     * Default that getXmlyPointId returns when no point id has been stored for a channel.
     */
    public static final String NO_INFO = "emptyInfo";

    /**
     * Used both as a preferences file name and as the key inside that file, so the activation flag
     * is kept apart from the fmpref file.
     */
    public static final String IS_KAOLA_ACTIVATED = "kaolaactivate";

    public static final String KEY_KAOLA_OPENID = "kaolaopenid";

    public static final String KEY_PLAY_MODE = "playmode";

    /**
     * The three values stored under KEY_PLAY_MODE. setPlayMode does not check that a value falls
     * in this range.
     */
    public static final int MODE_REPEAT_NORMAL = 0;

    public static final int MODE_REPEAT_CURRENT = 1;

    public static final int MODE_REPEAT_RANDOM = 2;

    public static boolean isKaolaActivated() {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(IS_KAOLA_ACTIVATED,
                Context.MODE_PRIVATE);
        return sp.getBoolean(IS_KAOLA_ACTIVATED, false);
    }

    public static void setKaolaActivateState(boolean isActivated) {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(IS_KAOLA_ACTIVATED,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IS_KAOLA_ACTIVATED, isActivated);
        editor.commit();
    }

    public static String getKaolaOpenId() {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        // "-1" means that no open id has been saved yet.
        return sp.getString(KEY_KAOLA_OPENID, "-1");
    }

    public static void setKaolaOpenId(String openId) {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_KAOLA_OPENID, openId);
        editor.commit();
    }

    public static int getLocalSearchHistoryIndex() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        // A fixed key that is independent of the prefix and name keys used by getHistoryIndex.
        return mSharedPreferences.getInt("localsearchindex", 0);
    }

    public static void setLocalSearchHistoryIndex(int index) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("localsearchindex", index);
        editor.commit();
    }

    /**
     * The key is prefix + name + "index": prefix "net" and name "news" give "netnewsindex". A
     * missing key yields 0.
     */
    public static int getHistoryIndex(String prefix, String name) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        Log.i(TAG, "getHistoryIndex name" + prefix + name);
        return mSharedPreferences.getInt(prefix + name + "index", 0);
    }

    public static void setHistoryIndex(String prefix, String name, int index) {

        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Log.i(TAG, "setHistoryIndex name" + prefix + name + "index" + index);
        // Must build the same key as getHistoryIndex, or the stored index will never be read back.
        editor.putInt(prefix + name + "index", index);
        editor.commit();
    }

    public static void setFavListEmpty(boolean empty) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("FavListEmpty", empty);
        editor.commit();
    }

    public static boolean isFavListEmpty() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean("FavListEmpty", false);
    }

    /**
     * Reads and writes in two separate steps: a stored 3 becomes 4, and an absent counter becomes
     * 1.
     */
    public static void saveCntTime() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        int cntTime = mSharedPreferences.getInt("fmUsedTime", 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("fmUsedTime", cntTime + 1);
        editor.commit();
    }

    public static int getCntTime() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("fmUsedTime", 0);
    }

    public static boolean isFmtxOpen() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(KEY_FMTX_OPEN, false);
    }

    public static void setFmtxOpen(boolean mIsSet) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FMTX_OPEN, mIsSet);
        editor.commit();
    }

    public static boolean isShowGuide() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        // Defaults to true, so the guide counts as due until setGuideShow(false) is called.
        return mSharedPreferences.getBoolean(KEY_FIRST_FMTX_OPEN, true);
    }

    public static void setGuideShow(boolean mIsSet) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_FMTX_OPEN, mIsSet);
        editor.commit();
    }

    public static void setChooseGuideTime(int time) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("chooseguide", time);
        editor.commit();
    }

    public static int getChooseGuideTime() {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        return mSharedPreferences.getInt("chooseguide", 0);
    }

    public static String getXmlyPointId(String channel) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        // The key is channel + "pointId", and NO_INFO is returned when none has been set for that
        // channel.
        return mSharedPreferences.getString(channel + "pointId", FmPrefHelper.NO_INFO);
    }

    public static void setXmlyPointId(String channel, String pointId) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(channel + "pointId", pointId);
        editor.commit();
    }

    public static int getXmlyPointPage(String channel) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        // The key is channel + "page", and pages default to 1, not 0.
        return mSharedPreferences.getInt(channel + "page", 1);
    }

    public static void setXmlyPointPage(String channel, int pointPage) {
        SharedPreferences mSharedPreferences = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(channel + "page", pointPage);
        editor.commit();
    }


    public static int getMusicsHashCode() {
        return AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE).getInt("musics_hashcode", -1);
    }

    /**
     * Stores only String.hashCode() of the grammar, so later comparisons can detect a change
     * without keeping the text. A null grammar stores -1, the same as the getter's default, so it
     * reads back as if nothing had been saved.
     */
    public static void writeMusicsHashCodeToSharedPerference(String musicGram) {
        SharedPreferences shp = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        if (musicGram != null) {
            editor.putInt("musics_hashcode", musicGram.hashCode());
        } else {
            editor.putInt("musics_hashcode", -1);
        }

        editor.commit();
    }

    public static int getPlayMode() {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        return sp.getInt(KEY_PLAY_MODE, MODE_REPEAT_NORMAL);
    }

    public static void setPlayMode(int mode) {
        SharedPreferences sp = AITelcommApplicationLogic.getApp().getSharedPreferences(KEY_SP_FM,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PLAY_MODE, mode);
        // apply() writes asynchronously, unlike the commit() used by the other setters, so an
        // immediate read in another process may still see the old mode.
        editor.apply();

    }

}
