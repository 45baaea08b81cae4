// Stand-in for the Baidu navigation SDK (no registry serves it): the navigation map surface (inert).
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.view.View;

public class MapGLSurfaceView extends View {
    public MapGLSurfaceView(Context context) {
        super(context);
    }
}
