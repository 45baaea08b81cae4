/*
 * Plain data holder filled from album JSON by field reflection, with no setters. Nested Announcer,
 * Cover and Image mirror the nested objects; only the middle cover image, its url and the
 * announcer's nickname have getters. Missing JSON fields stay null or zero, so getCover, getMiddle
 * and getAnnouncer may return null.
 */
package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Album of the Ximalaya open API, read from its JSON by Gson (field names as the server sends them).
 */
public class Album {
    private long id;
    private String title;
    private String tags;
    private int category_id;
    private long play_count;
    private Announcer announcer;
    private Cover cover;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTags() {
        return tags;
    }

    public int getCategory_id() {
        return category_id;
    }

    public long getPlay_count() {
        return play_count;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public Cover getCover() {
        return cover;
    }

    @Override
    public String toString() {
        // Leaves out tags and the nested announcer and cover.
        return "Album{id=" + id + ", title='" + title + "', category_id=" + category_id + ", play_count=" + play_count + "}";
    }

    public static class Announcer {
        private long id;
        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    public static class Cover {
        private Image small;
        private Image middle;
        private Image large;

        public Image getMiddle() {
            return middle;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
