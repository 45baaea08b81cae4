/*
 * Holds two sets of fixed lookup data for the music category code. ChannelCodes builds string
 * codes by joining a number to a shared suffix. CategoryNames maps numeric category ids to display
 * names. Both are filled once when their class initializes and are read through static fields, and
 * no code in these classes changes them afterwards.
 */
package com.dorbevan.lanrovio.music.category;

import android.util.SparseArray;

public class MusicConstants {

    public static class ChannelCodes {
        /**
         * These suffixes sit above the codes because static fields initialize in textual order.
         * Each code reads its suffix once, so a code moved above them would embed "null", and
         * reassigning a suffix later updates no code.
         */
        public static String defaultSuffix = "|10005";
        public static String altSuffix = "|10010";

        /**
         * An int plus a String concatenates, so 62 + "|10005" gives "62|10005". Every codeN below
         * follows this pattern with its own number.
         */
        public final static String code62 = 62+defaultSuffix;
        public final static String code4 =4+defaultSuffix;
        public final static String code26 =26+defaultSuffix;
        public final static String code427 =427+defaultSuffix;
        public final static String code34 =34+defaultSuffix;
        public final static String code5 =5+defaultSuffix;
        public final static String code58 =58+defaultSuffix;
        public final static String code301 =301+defaultSuffix;
        public final static String code57 =57+defaultSuffix;
        public final static String code28 =28+defaultSuffix;
        public final static String code29 =29+defaultSuffix;
        public final static String code16 =16+defaultSuffix;
        public final static String code6 =6+defaultSuffix;
        public final static String code3 =3+defaultSuffix;
        public final static String code17 =17+defaultSuffix;
        public final static String code108 =108+defaultSuffix;
        public final static String code123 =123+defaultSuffix;
        public final static String code106 =106+defaultSuffix;
        public final static String code107 =107+defaultSuffix;
        public final static String code105 =105+defaultSuffix;
        public final static String code113 =113+defaultSuffix;
        public final static String code114 =114+defaultSuffix;
        public final static String code103 =103+defaultSuffix;
        public final static String code52 =52+defaultSuffix;
        public final static String code36 =36+defaultSuffix;
        public final static String code61=61 + defaultSuffix;
        public final static String code127 =127+defaultSuffix;
        public final static String code60 =60+defaultSuffix;
        public final static String code128 =128+defaultSuffix;
        public final static String code126 =126+defaultSuffix;

        /**
         * These two use altSuffix, so code126Alt is "126|10010" while code126 above is
         * "126|10005". The number alone does not identify a code.
         */
        public final static String code201=201+altSuffix;
        public final static String code126Alt=126+altSuffix;

    }

    public static class CategoryNames {
        /**
         * Keys are plain ints with no boxing. get on an id that is not put below returns null, so
         * callers must handle a missing name.
         */
        public static SparseArray<String> categoryNameById;

        static {
            categoryNameById = new SparseArray<>();
            categoryNameById.put(99, "有声排行榜");
            categoryNameById.put(98, "猜你喜欢");
            categoryNameById.put(6, "儿童");
            categoryNameById.put(28, "脱口秀");
            categoryNameById.put(12, "相声评书");
            categoryNameById.put(3, "有声书");
            categoryNameById.put(4, "娱乐");
            categoryNameById.put(18, "IT科技");
            categoryNameById.put(46, "畅销书");
            // Key 6 is put a second time with the same text. put replaces the earlier value, so
            // the array still holds one entry for 6.
            categoryNameById.put(6, "儿童");
            categoryNameById.put(8, "商业财经");
            categoryNameById.put(16, "戏曲");
            categoryNameById.put(39, "人文");
            categoryNameById.put(9, "历史");
            categoryNameById.put(15, "广播剧");
            categoryNameById.put(23, "电影");
            categoryNameById.put(21, "汽车");
            categoryNameById.put(22, "旅游");

            // SparseArray keeps its keys sorted. Iterating with keyAt and valueAt therefore visits
            // ids in ascending order (3, 4, 6, 8, ...), whatever the order of these puts.
            categoryNameById.put(860, "国家广播电台");
            categoryNameById.put(861, "本地广播电台");
            categoryNameById.put(863, "智能电台");
            categoryNameById.put(864, "亲子电台");
            categoryNameById.put(104, "音乐电台");
            categoryNameById.put(105, "DMH音乐电台");
            categoryNameById.put(862, "新闻电台");
        }
    }
}
