/*
 * One shared instance holds an ICU transliterator built once; queryCities turns each char of a
 * name into its own item, and an empty name gives an empty list.
 */
package com.dorbevan.aibase.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a Chinese city name into its characters with their pinyin.
 */
public class CityUtil {

    private static final CityUtil instance = new CityUtil();

    /**
     * Han-Latin gives pinyin with tone marks and Latin-ASCII removes them, e.g. jīng becomes jing;
     * android.icu needs API level 24.
     */
    private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class CityItem {
        public final String pinyin;

        CityItem(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    public static CityUtil getInstance() {
        return instance;
    }

    /** "北京市" gives bei, jing, shi. */
    public ArrayList<CityItem> queryCities(String cityName) {
        ArrayList<CityItem> items = new ArrayList<>();
        for (int i = 0; i < cityName.length(); i++) {
            items.add(new CityItem(toPinyin.transliterate(cityName.substring(i, i + 1)).trim()));
        }
        return items;
    }
}
