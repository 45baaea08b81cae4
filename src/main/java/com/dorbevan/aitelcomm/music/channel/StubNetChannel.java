/*
 * Concrete NetChannel that uses the inherited network playlist fetch and favorite handling, with
 * each of the query hooks declared here left as an empty body. None of these hooks answers its
 * callback, so results and errors from them never arrive.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;

public class StubNetChannel extends NetChannel {
    public StubNetChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void queryByText(String value, MusicQueryCallback callback) {

    }

    @Override
    public void queryByFlag(boolean isRefresh, MusicQueryCallback callback) {

    }

    @Override
    public void applyFlag(boolean flag, QPlayLoginCallback callback) {

    }

    /**
     * start and size are not read, so no range check applies and no request is made.
     */
    @Override
    public void queryPaged(boolean isRefresh, String cat, int start, int size, MusicQueryCallback callback) {

    }

    @Override
    public void queryByNameFlag(boolean isRefresh, String tag, MusicQueryCallback callback) {

    }

    @Override
    public void cancelPaged(boolean isRefresh, String cat, int start, int size, MusicQueryCallback callback) {

    }
}
