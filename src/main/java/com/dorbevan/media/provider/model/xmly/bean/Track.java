/*
 * Holds one track of the Ximalaya open API as Gson fills it from JSON. Gson matches JSON keys to
 * field names, so a snake_case field such as play_count or album_id must keep its exact spelling
 * to stay filled.
 */
package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Track of the Ximalaya open API, read from its JSON by Gson.
 */
public class Track {
    private long id;
    private String title;
    private int play_count;
    private int duration;
    private long album_id;
    private Album.Announcer announcer;
    private PlayInfo play_info;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPlay_count() {
        return play_count;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public Album.Announcer getAnnouncer() {
        return announcer;
    }

    public PlayInfo getPlay_info() {
        return play_info;
    }

    @Override
    public String toString() {
        return "Track{id=" + id + ", title='" + title + "', album_id=" + album_id + ", duration=" + duration + "}";
    }

    /**
     * Holds a track's play addresses, one per stream variant (play_32, play_64, play_64_m4a), each
     * read as an Album.Image object.
     */
    public static class PlayInfo {
        private Album.Image play_32;
        private Album.Image play_64;
        private Album.Image play_64_m4a;

        public Album.Image getPlay_32() {
            return play_32;
        }

        public Album.Image getPlay_64() {
            return play_64;
        }

        public Album.Image getPlay_64_m4a() {
            return play_64_m4a;
        }
    }
}
