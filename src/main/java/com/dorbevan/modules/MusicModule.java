/*
 * Declares what a music view or player accepts: setters that push track metadata, album lists and
 * playlists into it, and commands for playback, voice search and panel visibility. It adds no
 * state itself; behaviour depends wholly on the implementation.
 */
package com.dorbevan.modules;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;

import java.util.List;

public interface MusicModule {
    void setSongTitle(String value);

    void setArtist(String value);

    void setAlbum(String value);

    void setCoverUrl(String url);

    void setLyric(String url);

    /**
     * All six values are positional strings of the same type, so swapping two arguments compiles
     * silently.
     */
    void setMusicInfo(String title, String artist, String album, String coverUrl, String musicPath, String lyricUrl);

    void setAlbumList(List<AlbumInfo> albums);

    void setPlaylist(List<MusicInfo> musicInfos);

    void setMusicPath(String path);

    void setMusicFavorite(String musicId, boolean isFavorite);

    void addToPlaylist(List<MusicInfo> playlist);

    /**
     * Ten unnamed positional strings; their meaning is fixed only by the implementation, so
     * callers must match its order exactly.
     */
    void setMusicDetails(String value1, String value2, String value3, String value4, String value5, String value6, String value7, String value8, String value9, String value10);

    void refreshMusic();

    void loadMusic();

    void skipTrack();

    void startVoiceSearch();

    void cancelVoiceSearch();

    void playMusic(String value);

    void pauseMusic();

    void stopMusic();

    void resumeMusic();

    void nextMusic();

    void prevMusic();

    void togglePlay();

    void shuffleMusic();

    void releaseMusic();

    void showMusicPanel();

    void hideMusicPanel();

    void resetMusic();

    void clearMusic();
}
