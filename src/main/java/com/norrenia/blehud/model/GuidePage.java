package com.norrenia.blehud.model;

/**
 * One page of the BLE HUD guide: a titled web page.
 */
public class GuidePage {
    private final String title;
    private final String url;

    public GuidePage(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
