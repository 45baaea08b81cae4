/*
 * Parses a chart reply whose shape depends on the list name given at construction. One reserved
 * name is read as playlists and every other name as top audios, and the resulting list replaces
 * songs. The constructor also fetches the cache repository singleton with the application context
 * and a new AppExecutors.
 */
package com.dorbevan.aitelcomm.music.net.response;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.http.base.BaseResponse;
import com.dorbevan.aibase.util.AppExecutors;
import com.dorbevan.aitelcomm.AitelcommApplication;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.net.MusicListParser;
import com.dorbevan.data.repository.MusicJsonCacheRepository;

import java.util.List;

import org.json.JSONException;

public class TopListByNameResponse extends BaseResponse {
    public List<MusicInfo> songs;
    private String listName;
    private MusicJsonCacheRepository client;

    /**
     * Passing null as listName selects the top-audio path, because equals is called on the
     * constant, which avoids a NullPointerException.
     */
    public TopListByNameResponse(String listName){
        this.listName = listName;
        client = MusicJsonCacheRepository.getInstance(AitelcommApplication.getApplication(), new AppExecutors());
    }

    @Override
    public void parseResponse(String response) throws JSONException {
        super.parseResponse(response);
        Logger.log("NetEaseTopListResponse", response);
        // the hot list is parsed as playlists, every other list as top audios
        songs = "HOT_LIST_NAME".equals(listName) ? MusicListParser.getInstance().parsePlaylists(response) :
                MusicListParser.getInstance().parseTopAudios(response);
    }
}
