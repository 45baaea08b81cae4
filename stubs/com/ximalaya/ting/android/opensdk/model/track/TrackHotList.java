// Stand-in for the Ximalaya open SDK (no registry serves it): a page of hot tracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackHotList {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
