package com.dorbevan.common.db.model;

/**
 * Last played track of a Ximalaya album, kept in the album table as a TrackTimeSpan (start =
 * album id, end = music id).
 */
public class XmlyAlbumInfo extends TrackTimeSpan {

    public long getAlbumId() {
        return getStartTime();
    }

    public void setAlbumId(long albumId) {
        setStartTime(albumId);
    }

    public void setMusicId(long musicId) {
        setEndTime(musicId);
    }
}
