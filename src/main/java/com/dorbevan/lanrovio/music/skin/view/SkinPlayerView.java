/*
 * A PlayerView whose background can be re-applied when the skin-support library switches skins.
 */
package com.dorbevan.lanrovio.music.skin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dorbevan.lanrovio.music.widget.PlayerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinPlayerView extends PlayerView implements SkinCompatSupportable {

    private final SkinCompatBackgroundHelper skinHelper;

    public SkinPlayerView(Context context) {
        this(context, null);
    }

    public SkinPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper can only be built after the super constructor returns. It then reads the
        // background declared in attrs or in the default style, so applySkin can resolve it again
        // later.
        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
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
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
