/*
 * Adds a success hook that hands over a list of Album items, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Album;

import java.util.List;

public abstract class AlbumListCallback implements ErrorCallback {

    public abstract void onSuccess(List<Album> data);

}
