// Stand-in for the AMap navigation SDK (not served in a fitting version): junction enlargement picture (engine data).
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class AMapNaviCross {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
