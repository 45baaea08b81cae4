/*
 * Reports one download, identified by id, as a state code and a percentage, with a toString for
 * logging.
 */
package com.dorbevan.lanrovio.event;

public class DownloadEvent {
    /**
     * These are the codes callers pass as state; the default 0 matches none of them, but the
     * constructor always overwrites it.
     */
    public static int STATE_START = 1;
    public static int STATE_FAILED = 2;
    public static int STATE_DONE = 3;
    private String id;
    private int downloadPercent;
    private int state=0;

    public DownloadEvent(String id, int state, int downloadPercent) {
        this.id = id;
        this.state = state;
        this.downloadPercent = downloadPercent;
    }

    public int getState() {
        return state;
    }

    public int getPercent() {
        return downloadPercent;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DownloadEvent{" +
                "id='" + id + '\'' +
                ", downloadPercent=" + downloadPercent +
                ", state=" + state +
                '}';
    }
}
