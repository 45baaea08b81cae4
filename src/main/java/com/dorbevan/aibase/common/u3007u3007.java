package com.dorbevan.aibase.common;

/**
 * Keyword filter for POI searches.
 */
public class u3007u3007 {

    /**
     * Drops blanks and punctuation, which only disturb a keyword search.
     */
    public static String 〇O8(String keyword) {
        return keyword.replaceAll("[\\p{P}\\p{Z}\\s]+", "");
    }
}
