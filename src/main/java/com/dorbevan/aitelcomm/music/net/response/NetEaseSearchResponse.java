/*
 * Parses a NetEase search reply in one of two modes chosen at construction. Album searches keep
 * only an id, while other searches fill list with tracks, with the song and unclear-music flags
 * steering parseNetEaseAudio.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NetEaseSearchResponse extends BaseResponse {

    public List<MusicInfo> list = new ArrayList<>();

    private static String TAG = "NetEaseSearchResponse";
    public String id;

    public boolean mIsSong;
    public boolean mIsUnclearMusic;
    public boolean mIsAlbum;

    /**
     * Constructor order is song, album, unclear; the parser call below takes song first and then
     * unclear, so the arguments are not in matching positions.
     */
    public NetEaseSearchResponse(boolean isSong, boolean isAlbum, boolean isUnclearMusic) {
        mIsSong = isSong;
        mIsUnclearMusic = isUnclearMusic;
        mIsAlbum = isAlbum;
    }

    @Override
    public void parse(String response) throws JSONException {
        AILog.d(TAG, "result:" + response);
        // The album flag wins over the other two: when it is set, list stays empty and only id is
        // filled.
        if (mIsAlbum) {
            id = MusicListParse.getInstance().parseNetEaseAlbum(response);
        } else {
            MusicListParse.getInstance().parseNetEaseAudio(mIsSong, mIsUnclearMusic, list, response);
        }
    }
}
