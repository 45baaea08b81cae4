/*
 * Maps custom view class names from layout XML to skin-aware subclasses, which the skin-support
 * library uses while inflating layouts. Each recognised name builds its skinned subclass from the
 * same context and attributes. Any other name gives null.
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

public class SkinDorbevanViewInflater implements SkinLayoutInflater {

    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        View view = null;
        // Names must match the fully qualified tag written in the layout XML exactly; a short or
        // aliased tag falls to the default branch.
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
            // Unlike the other cases, this tag already names the skin view itself, so a layout can
            // use the skinned class directly.
            case "com.dorbevan.lanrovio.skin.view.SkinRecyclerView":
                return new SkinRecyclerView(context, attrs);
            default:
                break;
        }
        // Still null here, because every match returns early; null tells the caller this inflater
        // has no view for the name.
        return view;
    }
}
