/*
 * Lists the music actions that voice handling can call on the music screen. They cover playback
 * control, choosing a source (local, favorites, online lists, Ximalaya FM, QPlay albums and
 * radio), play modes, and pushing lists and song details into the view.
 */
package com.dorbevan.modules;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

/**
 * 音乐模块的控制接口, 由音乐页面的Presenter实现
 */
public interface MusicController {
    void setMusicPath(String url);

    void closeMusic();

    void clearFmPlayList();

    void openXmlyFM();

    void closeXmlyFM();

    void setSongTitle(String index);

    void selectAlbumItem(String index);

    void setCoverUrl(String apiName);

    void setPlaylist(List<MusicInfo> musicList);

    void playLocalMusic();

    /**
     * Song details arrive as separate strings and nothing here types or checks them.
     */
    void setMusicInfo(String nativeApi, String singer, String category, String type, String language, String style);

    void setAlbumList(List<AlbumInfo> albumList);

    void togglePlay();

    void playRandomMusic();

    void playSingleLoop();

    void playRadioByName(String name);

    void playQplayAlbumMusic(String album);

    void playQplayRadio(String radioName);

    void playFavoriteMusic();

    void playOnlineList();

    void switchPlayMode();

    void getMusicInfoWithTTS();

    void finishView();

    void resumeMusic();

    void pauseMusic();

    void nextMusic();

    void previousMusic();

    void setMusicFavorite(String parentId, boolean shouldShowList);

    /**
     * All ten details arrive as plain strings, including age and sex.
     */
    void setMusicDetails(String song, String singer, String album, String type, String language, String style, String age, String songTipe, String themesong, String sex);

    void playNews(List<MusicInfo> musicList);
}
