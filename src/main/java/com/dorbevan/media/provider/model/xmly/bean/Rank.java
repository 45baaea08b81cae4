/*
 * Holds two separate data types: Rank, with only an id and title and no getters, and the static
 * nested RankItemsBean, whose getters expose one entry's id, title, cover_middle string and
 * nickname. Absent JSON fields leave zero or null.
 */
package com.dorbevan.media.provider.model.xmly.bean;

/**
 * Ranking list of the Ximalaya open API and its items, read from their JSON by Gson.
 */
public class Rank {
    private long id;
    private String title;

    @Override
    public String toString() {
        return "Rank{id=" + id + ", title='" + title + "'}";
    }

    public static class RankItemsBean {
        private long id;
        private String title;
        private String cover_middle;
        private String nickname;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_middle() {
            return cover_middle;
        }

        public String getNickname() {
            return nickname;
        }

        @Override
        public String toString() {
            return "RankItem{id=" + id + ", title='" + title + "', nickname='" + nickname + "'}";
        }
    }
}
