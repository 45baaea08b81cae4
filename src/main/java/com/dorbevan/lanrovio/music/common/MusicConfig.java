/*
 * Groups the music feature's shared constants into nested holder classes: source kinds, voice
 * event kinds, play modes, category ids with a display-name map, album title strings, ctype codes,
 * tag and id arrays, and paging and length limits. None of these classes holds per-instance state.
 * The only runtime work is the static initializer that fills Category.categoryMap when Category is
 * first loaded.
 */
package com.dorbevan.lanrovio.music.common;

import java.util.HashMap;

public class MusicConfig {
    /**
     * Three source kinds with distinct values 1, 2 and 3, so one int field can hold any one of
     * them.
     */
    public static final int MUSIC_ON_LINE = 1;
    public static final int MUSIC_LOCAL = 2;
    public static final int MUSIC_FM = 3;

    /**
     * Voice event kinds are numbered 1 to 4 with no zero entry, so a default-initialised int of 0
     * matches none of them.
     */
    public static class VoiceType {
        public static final int VOICE_SHOW_TIP = 1;
        public static final int VOICE_SEARCH_LOADING = 2;
        public static final int VOICE_SEARCH_MUSIC_INFO_RESULT = 3;
        public static final int VOICE_SEARCH_ALBUM_INFO_RESULT = 4;
    }

    public static class PlayMode {
        public static final int PLAY_MODE_ORDER = 1;
        public static final int PLAY_MODE_RANDOM = 2;
        public static final int PLAY_MODE_SINGLE = 3;
    }

    /**
     * Category ids are neither contiguous nor in declaration order (0, 2, 1, 28, 12, 3, 4). The
     * TOTAL_TAB_ values start at 101, so they do not collide with these ids.
     */
    public static class Category {
        public static final int NET_EASY_TOP_MUSIC = 0;
        public static final int NET_EASY_RECOMMEND_MUSIC = 2;
        public static final int HEAD_LINE = 1;

        public static final int TALK_SHOW = 28;
        public static final int CROSS_TALK = 12;
        public static final int VOICE_BOOK = 3;
        public static final int FUNNY = 4;
        /**
         * Filled once by the static block below when Category is first loaded. Only the seven ids
         * above get entries, so get() returns null for any other id, including 101, 102 and 103.
         */
        public static HashMap<Integer, String> categoryMap = new HashMap<Integer, String>();
        public static final int TOTAL_TAB_NET_EASY_TOP_MUSIC = 101;
        public static final int TOTAL_TAB_NET_EASY_RECOMMEND_MUSIC = 102;
        public static final int TOTAL_TAB_XMLY_MUSIC = 103;

        static {
            categoryMap.put(NET_EASY_TOP_MUSIC, "音乐排行榜");
            categoryMap.put(NET_EASY_RECOMMEND_MUSIC, "精选歌单");
            categoryMap.put(HEAD_LINE, "头条");
            categoryMap.put(TALK_SHOW, "脱口秀");
            categoryMap.put(CROSS_TALK, "相声评书");
            categoryMap.put(VOICE_BOOK, "有声书");
            categoryMap.put(FUNNY, "娱乐搞笑");
        }
    }

    public static class NetEasyConfig {
        public static final int DEFAULT_TOP_COUNT = 6;
        public static final String HOT_LIST_NAME = "HOT_LIST_NAME";
    }

    /**
     * Outcome codes 1 to 3 for a refresh, one value per result rather than bit flags.
     */
    public static class RefreshState {
        public static final int REFRESH_SUCCESS = 1;
        public static final int NO_MORE_MUSIC = 2;
        public static final int NO_INTERNET = 3;
    }

    public static class AlbumName {
        public static final String HOT_TOP = "热歌榜";
        public static final String NEW_TOP = "新歌榜";
        public static final String ORIGINAL_TOP = "原创榜";
        public static final String SOARING_TOP = "飙升榜";
        public static final String APPLE_TOP = "苹果音乐榜";
        public static final String BILLBOARD_TOP = "公告榜";
        public static final String HOT_TOP_SAME = "网易热歌榜";
        public static final String NEW_TOP_SAME = "网易新歌榜";
        public static final String ORIGINAL_TOP_SAME = "网易原创榜";
        public static final String SOARING_TOP_SAME = "网易飙升榜";
        public static final String BILLBOARD_TOP_SAME = "美国公告榜";

        public static final String TALK_SHOW = "脱口秀";
        public static final String CROSS_TALK = "相声";
        public static final String STORYTELLING = "评书";
        public static final String FUNNY = "笑话";
        public static final String ENTERTAINMENT = "娱乐";
        public static final String HEADLINE = "头条";

        public static final String HEAD_LINE_SAME = "新闻";
        public static final String ENTERTAINMENT_SAME = "八卦";
        public static final String FUNNY_SAME = "好玩的";
    }

    /**
     * Ctype codes share an NE_ prefix and are String values, the same type as the ctype argument
     * taken by getNetEasyTopMusic.
     */
    public static class NetEasyCtype {

        public static final String HOT_TOP = "NE_HOT";
        public static final String NEW_TOP = "NE_NEW";
        public static final String ORIGINAL_TOP = "NE_ORIGINAL";
        public static final String SOAR_TOP = "NE_SOAR";
        public static final String APPLE_TOP = "NE_ITUNES";
        public static final String BILLBOARD_TOP = "NE_BILLBOARD";

    }

    public static class XMLYParams {

        public static final String[] PARAM_TALK_SHOW = {"干货铺子","奇葩绽放"};
        public static final String[] PARAM_FUNNY = {"段子笑话"};
        public static final String[] PARAM_CROSS_TALK = {"郭德纲","热门相声","单口相声","相声江湖"};
        public static final String[] PARAM_STORYTELLING = {"单田芳","名家评书","刘兰芳"};
        public static final String[] PARAM_ENTERTAINMENT = {"热门综艺", "八卦精选"};
        /**
         * This array holds numeric ids rather than tag strings. The String[] arrays above and this
         * long[] have the same types as the albumTags and albumIds parameters of
         * MusicDataSource.getAlbumTagContent.
         */
        public static final long[] PARAM_HEADLINE = {30495264, 30321222, 4519297, 16654790, 6997669, 4489011};

    }

    /**
     * 默认一页数据的个数
     */
    public static final int DEFAULT_PAGE_COUNT = 10;

    public static final int DEFAULT_PAGE_INDEX = 1;

    public final static int NAX_MUSIC_COUNT = 200;

    /**
     * 音乐最短时间长度,小于此时长的歌曲将会被过滤
     */
    public final static long SHORT_MUSIC_LEN = 60 * 1000;


    public final static int SINGLE_PAGE_COUNT = 4;

    public final static int MAX_PAGE_COUNT = 50;
}
