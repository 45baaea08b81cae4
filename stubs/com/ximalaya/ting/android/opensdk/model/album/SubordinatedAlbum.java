// Stand-in for the Ximalaya open SDK (no registry serves it): the album a track belongs to.
package com.ximalaya.ting.android.opensdk.model.album;

import java.io.Serializable;

public class SubordinatedAlbum implements Serializable {
    private long albumId;
    private String albumTitle;

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
