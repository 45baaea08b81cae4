/*
 * Provides a NetChannel in which the MusicQueryCallback queries and the QPlay login request are
 * empty and return without invoking any callback; every other method comes from NetChannel
 * unchanged.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;

public class StubChannel extends NetChannel {

    /**
     * Only forwards the name; AbsChannel stores it, fetches the context and calls onCreate.
     */
    public StubChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void queryByText(String text, MusicQueryCallback callback) {

    }

    @Override
    public void queryByFlag(boolean flag, MusicQueryCallback callback) {

    }

    @Override
    public void queryByNameFlag(boolean flag, String flagArr, MusicQueryCallback callback) {

    }

    @Override
    public void queryPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    @Override
    public void cancelPaged(boolean isVideo, String artist, int size, int page, MusicQueryCallback callback) {

    }

    @Override
    public void applyFlag(boolean flag, QPlayLoginCallback callback) {

    }

}
