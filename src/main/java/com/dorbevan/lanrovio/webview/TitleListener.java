package com.dorbevan.lanrovio.webview;

/**
* js to show title or set title by native
*/
public interface TitleListener {
    /**
     * Native show/set title
     */
    void setTitleText(String title);
}
