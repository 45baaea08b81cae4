/*
 * Supplies a favorites channel whose list fetch reuses the inherited network playlist fetch and
 * marks every returned item as a favorite before passing the items on. The other query hooks it
 * overrides are empty and never call their callbacks.
 */
package com.dorbevan.aitelcomm.music.channel;

import com.dorbevan.aitelcomm.music.MusicQueryCallback;
import com.dorbevan.aitelcomm.music.QPlayLoginCallback;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.fm.MusicRequest;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListChannel extends NetChannel {
    public FavoriteListChannel(String channelName) {
        super(channelName);
    }

    @Override
    public void queryList(final MusicRequest.ResultCallback callback) {
        // The wrapper is always non-null, so the base class always delivers to it. The base
        // reports null or empty results through onError, so onSuccess here always sees at least
        // one item, already shuffled.
        super.queryList(new MusicRequest.ResultCallback<MusicInfo>() {
            @Override
            public void onSuccess(List<MusicInfo> list) {
                // The new list holds the same MusicInfo objects, marked by setFav, not copies of
                // them.
                List<MusicInfo> fav = new ArrayList(list.size());
                for (MusicInfo info : list) {
                    info.setFav(true);
                    fav.add(info);
                }
                // The source list is cleared only after the loop has copied it; clearing earlier
                // would hand the caller an empty list.
                list.clear();
                callback.onSuccess(fav);
            }

            @Override
            public void onError(int errCode, String message) {
                // The callback must be non-null here; unlike the base class, this wrapper calls it
                // without a check. Errors pass through unchanged, including -200 "data_is_null".
                callback.onError(errCode, message);
            }
        });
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
