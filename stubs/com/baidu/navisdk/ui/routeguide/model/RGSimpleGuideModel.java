// Stand-in for the Baidu navigation SDK (no registry serves it): the simple guide data.
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGSimpleGuideModel {
    private static final RGSimpleGuideModel INSTANCE = new RGSimpleGuideModel();
    public Bundle mSimpleGuideBundle;

    public static RGSimpleGuideModel getInstance() {
        return INSTANCE;
    }
}
