/*
 * Plain holder for one advertisement entry, with getters and setters only. No code here reads,
 * counts or changes the values beyond storing them.
 */
package com.dorbevan.lanrovio.bean;

public class AdvInfo {
    private String id;
    private String advId;
    private String advName;
    private String advImg;
    private int clickNum;
    private int showTimes;
    private int type;
    private String uri;

    /**
     * Kept apart from showTimes; nothing in this class compares the two or updates them together.
     */
    private int showedTimes;

    /**
     * Each String getter turns a null field into an empty string, so callers never get null from
     * them. The int fields start at 0.
     */
    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAdvId() {
        return advId == null ? "" : advId;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public String getAdvName() {
        return advName == null ? "" : advName;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    public String getAdvImg() {
        return advImg == null ? "" : advImg;
    }

    public void setAdvImg(String advImg) {
        this.advImg = advImg;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public int getShowTimes() {
        return showTimes;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUri() {
        return uri == null ? "" : uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getShowedTimes() {
        return showedTimes;
    }

    public void setShowedTimes(int showedTimes) {
        this.showedTimes = showedTimes;
    }
}
