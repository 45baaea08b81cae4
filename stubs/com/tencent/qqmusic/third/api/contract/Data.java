// Stand-in for the QQ Music third-party API (no registry serves it): data beans of the API.
package com.tencent.qqmusic.third.api.contract;

public class Data {
    public static class Song {
        private String id;
        private String title;
        private Singer singer;
        private Album album;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Singer getSinger() {
            return singer;
        }

        public Album getAlbum() {
            return album;
        }
    }

    public static class Singer {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Album {
        private String title;
        private String coverUri;

        public String getTitle() {
            return title;
        }

        public String getCoverUri() {
            return coverUri;
        }
    }

    public static class FolderInfo {
        private String id;
        private int type;
        private String mainTitle;
        private String picUrl;
        private boolean songFolder;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getMainTitle() {
            return mainTitle;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public boolean isSongFolder() {
            return songFolder;
        }
    }
}
