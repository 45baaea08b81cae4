/*
 * Supplies the skin library's layout inflater with a skinnable version of the virtual map view.
 * When the tag name matches that view's fully qualified class name exactly as written, including
 * the vitualmap package spelling, it builds a SkinVirtualMapView from the same context and
 * attributes. Any other name yields null.
 */
package com.dorbevan.lanrovio.navigation.ui.skin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.dorbevan.lanrovio.navigation.ui.skin.view.SkinVirtualMapView;

import skin.support.app.SkinLayoutInflater;

public class VirtualMapSkinInflater implements SkinLayoutInflater {

    @Override
    public View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs) {
        View view = null;
        switch (name) {
            case "com.dorbevan.lanrovio.navigation.ui.vitualmap.VirtualMapView":
                view = new SkinVirtualMapView(context, attrs);
                break;
        }
        return view;
    }
}
