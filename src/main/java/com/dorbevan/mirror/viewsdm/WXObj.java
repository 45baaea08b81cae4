/*
 * Holds one chat message for display. set replaces the text, turning null into
 * DataManager.DEFAULT_STRING, but changes the sender only when a name is given.
 */
package com.dorbevan.mirror.viewsdm;

/**
 * 微信消息: text, or a voice note's length, or a shared position. A null name keeps the sender.
 */
public class WXObj {

    String mstrName = DataManager.DEFAULT_STRING;
    String mstrInfo = DataManager.DEFAULT_STRING;
    String mstrTime = DataManager.DEFAULT_STRING;
    String mstrAddr = DataManager.DEFAULT_STRING;
    boolean mbVoice = false;
    boolean mbPosition = false;

    public void set(String strName, String strInfo) {
        if (strName != null) {
            mstrName = strName;
        }
        mstrInfo = strInfo != null ? strInfo : DataManager.DEFAULT_STRING;
    }

    /**
     * Passes the current text back through set, so only the sender may change. Once this is
     * called, mbVoice stays true for this object.
     */
    public void setVoiceTime(String strName, String strTime) {
        set(strName, mstrInfo);
        // The time is stored as given, null included, unlike the text, which gets the default.
        mstrTime = strTime;
        mbVoice = true;
    }

    public void setPositionInfo(String strName, String strAddr) {
        set(strName, mstrInfo);
        // The address is stored as given, null included. Once this is called, mbPosition stays
        // true.
        mstrAddr = strAddr;
        mbPosition = true;
    }

    public boolean isVoic() {
        return mbVoice;
    }

    public boolean isPosition() {
        return mbPosition;
    }

    public String getName() {
        return mstrName;
    }

    public String getInfo() {
        return mstrInfo;
    }

    public String getMstrTime() {
        return mstrTime;
    }

    public String getAddr() {
        return mstrAddr;
    }
}
