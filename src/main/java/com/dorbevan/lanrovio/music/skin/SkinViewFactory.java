/*
 * Skin inflater hook that creates a SkinPlayerView when a layout tag names the app's PlayerView
 * class.
 */
package com.dorbevan.lanrovio.music.skin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.lanrovio.music.skin.view.SkinPlayerView;

import skin.support.app.SkinLayoutInflater;

public class SkinViewFactory implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attributeSet) {
        switch (name) {
            case "com.dorbevan.lanrovio.music.widget.PlayerView":
                return new SkinPlayerView(context, attributeSet);
            default:
                // For any other tag this factory returns null and creates no view.
                return null;
        }
    }
}
