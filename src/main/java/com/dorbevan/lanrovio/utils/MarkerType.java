package com.dorbevan.lanrovio.utils;

import com.dorbevan.ailbs.bean.AILonlat;

/**
 * What a map marker shows (see {@link MarkerUtils}): a drawable resource id for Bitmap and ResId,
 * a View for View, placed at lonlat with the given anchor.
 */
public class MarkerType {

    public enum Type {
        Bitmap, ResId, View
    }

    private final Type type;
    private final AILonlat lonlat;
    private final float anchorU;
    private final float anchorV;
    public Object icon;

    public MarkerType(Type type, AILonlat lonlat, float anchorU, float anchorV, Object icon) {
        this.type = type;
        this.lonlat = lonlat;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.icon = icon;
    }

    public Type getType() {
        return type;
    }

    public AILonlat getLonlat() {
        return lonlat;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
