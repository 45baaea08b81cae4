package com.dorbevan.aibase.common;

/**
 * Keyword filter for POI searches.
 */
public class KeywordFilter {

    /**
     * Drops blanks and punctuation, which only disturb a keyword search.
     */
    public static String filter(String keyword) {
        return keyword.replaceAll("[\\p{P}\\p{Z}\\s]+", "");
    }
}
