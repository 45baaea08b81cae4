/*
 * Adds a success hook that hands over a single Album, on top of ErrorCallback.
 */
package com.dorbevan.media.provider.model.xmly.provider.request.callback;

import com.dorbevan.media.provider.base.ErrorCallback;
import com.dorbevan.media.provider.model.xmly.bean.Album;

public abstract class AlbumCallback implements ErrorCallback {

    public abstract void onSuccess(Album album);

}
