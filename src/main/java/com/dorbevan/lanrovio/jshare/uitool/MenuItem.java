package com.dorbevan.lanrovio.jshare.uitool;

/**
 * One entry of the popup menu: the text shown and the value reported when it is tapped.
 */
public class MenuItem {
    private final String text;
    private final String value;

    public MenuItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}
