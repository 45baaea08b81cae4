/*
 * Holds the update notice's title, notes, download URL and reminder id. Each has a getter and a
 * setter, and no value is checked.
 */
package com.dorbevan.lanrovio.bean;

/**
 * App version update notice from the server.
 */
public class VersionUpdateInfo {
    private String title;
    private String des;//更新说明
    private String downUrl;//下载地址
    /**
     * An int, so an id that was never set reads as 0.
     */
    private int versionReminderId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public int getVersionReminderId() {
        return versionReminderId;
    }

    public void setVersionReminderId(int versionReminderId) {
        this.versionReminderId = versionReminderId;
    }
}
