package com.dorbevan.lanrovio.bean;

/**
 * Template that opens a web page.
 */
public class TmplH5 extends TmplBase {

    private String url;//页面地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
