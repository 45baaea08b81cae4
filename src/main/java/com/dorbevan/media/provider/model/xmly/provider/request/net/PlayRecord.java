/*
 * Plain holder for one play record: finished flag, duration, position, play and resolve times, and
 * title.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.net;

public class PlayRecord {
    public boolean finished;
    public long duration;
    public long playedAt;
    public long resolvedAt;
    public long position;
    public String title;
}
