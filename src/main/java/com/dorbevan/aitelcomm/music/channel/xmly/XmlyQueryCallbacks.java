package com.dorbevan.aitelcomm.music.channel.xmly;

/**
 * Callbacks of the Ximalaya queries (XmlyQueryApi, XmlyQueryApi2).
 */
public interface XmlyQueryCallbacks {
    interface TrackListCallback extends com.dorbevan.aitelcomm.music.channel.xmly.callback.TrackListCallback {
    }
}
