/*
 * Lets TabContainerView follow skin changes: the helper reads the XML background at construction,
 * is told of each later setBackgroundResource, and fetches that resource again from the active
 * skin whenever applySkin runs.
 */
package com.dorbevan.lanrovio.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbevan.lanrovio.ui.TabContainerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * TabContainerView whose background follows the active skin.
 */
public class SkinTabContainerView extends TabContainerView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper skinHelper;

    public SkinTabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinCompatBackgroundHelper(this);
        // A default style of 0 means only the XML attributes give the background.
        skinHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        // The super constructor may call this before the helper exists
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        // Fetches the stored background anew from the current skin.
        skinHelper.applySkin();
    }
}
