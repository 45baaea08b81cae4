/*
 * Holds integer category identifiers for content queries, both as top-level constants and grouped
 * under Category, plus an app secret string.
 */
package com.dorbevan.aitelcomm.music.content;

public class XmlyConfig {
    public static final String mAppSecret = "YOUR_APP_SECRET";

    public static final int NEWS_CAT = 1;//新闻
    public static final int MUSIC_CAT = 2;//音乐
    public static final int FUNNY_CAT = 4;//笑话
    /**
     * TALKSHOW_CAT has the same value, 28, as Category.TALK_SHOW, and FUNNY_CAT has the same
     * value, 4, as Category.FUNNY.
     */
    public static final int TALKSHOW_CAT = 28;

    public static class Category {
        /**
         * 热点新闻
         */
        public static final int HEAD_LINE = 1;

        /**
         * 有声读物
         */
        public static final int VOICE_BOOK = 3;

        /**
         * 搞笑
         */
        public static final int FUNNY = 4;

        /**
         * 脱口秀
         */
        public static final int TALK_SHOW = 28;

        /**
         * 相声评书
         */
        public static final int CROSS_TALK = 12;
    }
}
