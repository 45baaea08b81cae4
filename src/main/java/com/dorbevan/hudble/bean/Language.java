/*
 * Fixed set of three languages. Each carries a short code string that is stored but has no
 * accessor.
 */
package com.dorbevan.hudble.bean;

public enum Language {
    /**
     * 中文
     */
    CHINESE("zh"),

    /**
     * 英文
     */
    ENGLISH("en"),

    /**
     * 德文
     */
    DEUTSCH("de");

    @SuppressWarnings("unused")
    private String val;

    Language(String val) {
        this.val = val;
    }
}
