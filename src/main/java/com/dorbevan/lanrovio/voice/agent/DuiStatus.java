/*
 * Holds the current dialog status, starting at -1, and the last skill name. Every setStatus call
 * notifies the listener with the old and new values before storing, even when the value is
 * unchanged.
 */
package com.dorbevan.lanrovio.voice.agent;

public class DuiStatus {

    public interface StatusListener {
        void onStatusChange(int oldstatus, int newstatus);
    }

    private StatusListener statusListener;

    public void setStatusListener(StatusListener l) {
        this.statusListener = l;
    }

    private int curStatus = -1;

    private String skill;

    public void setStatus(int status) {
        if (statusListener != null) {
            statusListener.onStatusChange(curStatus, status);
        }

        curStatus = status;
    }

    public void setData(String data) {
        skill = data;
    }

    public String getData() {
        return skill;
    }

}
