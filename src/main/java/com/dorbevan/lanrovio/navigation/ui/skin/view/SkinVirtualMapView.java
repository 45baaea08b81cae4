/*
 * Gives VirtualMapView skin support for its background. Each constructor chains to the
 * three-argument one, which builds a SkinCompatBackgroundHelper and reads the background from the
 * XML attributes. Later background resource changes are reported to the helper, and applySkin has
 * the helper reapply the background.
 */
package com.dorbevan.lanrovio.navigation.ui.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbevan.lanrovio.navigation.ui.vitualmap.VirtualMapView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinVirtualMapView extends VirtualMapView implements SkinCompatSupportable {
    private SkinCompatBackgroundHelper skinHelper;

    public SkinVirtualMapView(Context context) {
        this(context, null);
    }

    public SkinVirtualMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinVirtualMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.skinHelper = new SkinCompatBackgroundHelper(this);
        this.skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // skinHelper is set only after super(...) returns, so any call made while the superclass
        // constructor runs sees null here.
        if (this.skinHelper != null) {
            this.skinHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (this.skinHelper != null) {
            this.skinHelper.applySkin();
        }
    }
}
