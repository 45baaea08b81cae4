/*
 * Lets CarryUnitTextView take part in skin switching: the helper reads the XML background when the
 * view is built, hears of each later setBackgroundResource, and resolves that background again
 * from the active skin whenever applySkin runs.
 */
package com.dorbevan.lanrovio.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbevan.lanrovio.ui.CarryUnitTextView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * CarryUnitTextView whose background follows the active skin.
 */
public class SkinCarryUnitTextView extends CarryUnitTextView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper skinHelper;

    public SkinCarryUnitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinHelper = new SkinCompatBackgroundHelper(this);
        // Passing 0 reads the background from the XML attributes with no default style.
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
        // Re-resolves the recorded background resource against the current skin.
        skinHelper.applySkin();
    }
}
