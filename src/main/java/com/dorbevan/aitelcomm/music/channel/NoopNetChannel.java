/*
 * Concrete NetChannel that keeps the inherited network playlist, favorite and blacklist behavior,
 * while every query hook declared here has an empty body. These hooks never call their callbacks,
 * so a caller waiting for a result or an error from them gets neither.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;

public class NoopNetChannel extends NetChannel {
    public NoopNetChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void queryByText(String text, MusicQueryCallback callback) {
    }

    @Override
    public void queryByFlag(boolean refresh, MusicQueryCallback callback) {
    }

    @Override
    public void applyFlag(boolean isLogined, QPlayLoginCallback callback) {
    }

    /**
     * The range arguments are ignored, so any istart and iend values, even negative or reversed
     * ones, are accepted without effect.
     */
    @Override
    public void queryPaged(boolean isRefresh, String orderby, int istart, int iend, MusicQueryCallback callback) {
    }

    @Override
    public void queryByNameFlag(boolean isRefresh, String value, MusicQueryCallback callback) {
    }

    @Override
    public void cancelPaged(boolean isRefresh, String orderby, int istart, int iend, MusicQueryCallback callback) {
    }
}
