/*
 * An event that wraps one state string, set at construction and read only through getState.
 */
package com.dorbevan.lanrovio.event;

/**
 * meebot连接状态
 */
public class MeebotStateEvent {
    private String mState;

    public MeebotStateEvent(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }
}
