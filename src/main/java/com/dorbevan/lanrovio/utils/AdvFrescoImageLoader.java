/*
 * Supplies the banner library with image views and loads local image files into them through
 * Fresco. createImageView builds each view the banner shows, and displayImage then fills it from a
 * File.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.ui.R;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

public class AdvFrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {

        // A null item leaves the view empty; any non-null item must be a File, or the cast throws
        // ClassCastException.
        if(o!= null){
            imageView.setImageURI(Uri.parse("file://"+((File)o).getAbsolutePath()));
        }

    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView draweeView = new SimpleDraweeView(context);

        // Corners are rounded with a radius of 50 pixels, and each new image fades in over 500 ms.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(RoundingParams.fromCornersRadius(50))
                .setFadeDuration(500)
                .build()
                ;
        draweeView.setHierarchy(hierarchy);
        draweeView.setBackgroundColor(context.getResources().getColor(
                R.color.transparent));
        return draweeView;
    }
}
