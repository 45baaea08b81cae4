/*
 * Lists the playback commands a registered music implementation must handle. These cover play and
 * pause control, play modes, list and album selection, FM setup, news playback and combined
 * search-and-play. Callers reach the implementation through AppModuleDelegate.getMusicModule,
 * which throws when none is registered, so hasMusicModule guards optional calls.
 */
package com.dorbevan.module;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public interface MusicModuleDelegate {

    void setMusicPlayList(String fragmentInfo);

    void openMusic(String fromInfo);

    void closeMusic();

    void pauseMusic();

    void resumeMusic();

    //    下一首
    void nextMusic();

    //    上一首
    void preMusic();

    /**
     * Takes a plain flag and no call details, so the implementation receives only whether phoning
     * is in progress.
     */
    void updatePhoneStatus(boolean inPhoning);

    //    下一个播放模式
    void nextPlayMode();

    void playInOrder();

    void playInSingle();

    void playInRandom();

    void openXmlyFM();

    void closeXmlyFM();

    void selectMusicItem(int index);

    void playNews(List<MusicInfo> musicInfoList);

    void selectAlbumItem(int index);

    void playAlbumMusic(String musicName);

    void initFm();

    /**
     * All six parameters are Strings, including two separate channel ids, so only argument order
     * tells them apart at the call site.
     */
    void setFmPlayList(String channelId, String channelName, String type, String channelId2, String programId, String forward);

    void showMusicPlayList(List<MusicInfo> musicInfoList);

    void showFmPlayList(List<AlbumInfo> albumInfoList);

    void playLocalMusic();

    void finishView();

    void hideFloatWindow();

    /**
     * Ten String parameters in a fixed order; the compiler cannot catch swapped arguments, so
     * callers must match this order exactly.
     */
    void searchAndPlayMusic(String musicName, String artistName, String albumName, String searchType, String sourceName,
                            String userGenre,
                            String userLanguage, String userAge, String resource, String dataType);

}
