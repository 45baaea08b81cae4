/*
 * Builds skin-aware replacements for certain custom views during layout inflation. It picks the
 * replacement by the view's fully qualified class name and passes the same context and attributes
 * through; any name it does not list yields null.
 */
package com.dorbevan.lanrovio.skin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.lanrovio.skin.view.SkinCarryUnitTextView;
import com.dorbevan.lanrovio.skin.view.SkinLimitSpeedTextView;
import com.dorbevan.lanrovio.skin.view.SkinMaterialImageView;
import com.dorbevan.lanrovio.skin.view.SkinMaterialTextView;
import com.dorbevan.lanrovio.skin.view.SkinRecyclerView;
import com.dorbevan.lanrovio.skin.view.SkinTabContainerView;

import skin.support.app.SkinLayoutInflater;

/**
 * Each case pairs a view class with its Skin subclass, so a new skinnable view needs its exact
 * full tag name added here.
 */
public class SkinViewCreator implements SkinLayoutInflater {
    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        switch (name) {
            case "com.dorbevan.lanrovio.ui.MaterialImageView":
                return new SkinMaterialImageView(context, attrs);
            case "com.dorbevan.lanrovio.ui.MaterialTextView":
                return new SkinMaterialTextView(context, attrs);
            case "com.dorbevan.lanrovio.ui.CarryUnitTextView":
                return new SkinCarryUnitTextView(context, attrs);
            case "com.dorbevan.lanrovio.ui.LimitSpeedTextView":
                return new SkinLimitSpeedTextView(context, attrs);
            case "com.dorbevan.lanrovio.ui.TabContainerView":
                return new SkinTabContainerView(context, attrs);
            // This key is the skin view's own class name, so a layout that names it directly is
            // still built here.
            case "com.dorbevan.lanrovio.skin.view.SkinRecyclerView":
                return new SkinRecyclerView(context, attrs);
            // Matching is exact on the full name, so short framework tags and every unlisted class
            // end up here.
            default:
                return null;
        }
    }
}
