package com.dorbevan.voicesquare.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice list kept on the phone (with the liked and checked marks the user set), the parsing of
 * the server's voice items and the width of a voice bar.
 */
public class VoiceDataUtil {
    private static final String PREFS = "voice_square";
    private static final String KEY_INFOS = "voice_infos";
    private static final VoiceDataUtil instance = new VoiceDataUtil();
    private final Gson gson = new Gson();

    public static VoiceDataUtil getInstance() {
        return instance;
    }

    /**
     * Bar width in dp: minDp plus 2 dp a unit, at most 60 units.
     */
    public int calcVoiceBarWidth(int length, int minDp) {
        return minDp + Math.min(Math.max(length, 0), 60) * 2;
    }

    public List<SquareVoiceInfo> getInfos(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, new TypeToken<List<SquareVoiceInfo>>() {
        }.getType());
    }

    /** The player is keyed by getAvatarUrl (SquarePresenter.play), so the index is looked up by it. */
    public int findIndexInList(List<SquareVoiceInfo> list, String url) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getAvatarUrl(), url)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void updateLocalSavedInfoList(List<SquareVoiceInfo> infos) {
        prefs().edit().putString(KEY_INFOS, gson.toJson(infos)).apply();
    }

    /**
     * Replaces the saved entry with the same voice id; an unknown voice is added.
     */
    public synchronized void updateLocalSavedInfo(SquareVoiceInfo info) {
        List<SquareVoiceInfo> saved = savedInfos();
        int i = saved.indexOf(info);
        if (i >= 0) {
            saved.set(i, info);
        } else {
            saved.add(info);
        }
        updateLocalSavedInfoList(saved);
    }

    /**
     * Gives the server's items the liked and checked marks saved for the same voices.
     */
    public synchronized List<SquareVoiceInfo> mergeServerFromLocal(List<SquareVoiceInfo> serverInfos) {
        List<SquareVoiceInfo> saved = savedInfos();
        for (SquareVoiceInfo info : serverInfos) {
            int i = saved.indexOf(info);
            if (i >= 0) {
                info.setLiked(saved.get(i).isLiked());
                info.setChecked(saved.get(i).isChecked());
            }
        }
        return serverInfos;
    }

    private List<SquareVoiceInfo> savedInfos() {
        List<SquareVoiceInfo> saved = getInfos(prefs().getString(KEY_INFOS, null));
        return saved == null ? new ArrayList<SquareVoiceInfo>() : saved;
    }

    private SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
