/*
 * Holder for a contact's id, name and avatar URL. The values are set once in the constructor, and
 * no setters exist.
 */
package com.dorbevan.lanrovio.bean;

public class PushContactBean {
    private static final String TAG = "PushContactBean";
    private String wcId;
    private String name;
    private String headUrl;

    public PushContactBean(String wcId, String name, String headUrl) {
        this.wcId = wcId;
        this.name = name;
        this.headUrl = headUrl;
    }

    public String getWcId() {
        return wcId;
    }

    public String getName() {
        return name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    @Override
    public String toString() {
        // Prints all three values with the avatar labelled img.
        return "wcId:" + wcId + ", name:" + name + ", img:" + headUrl;
    }
}
