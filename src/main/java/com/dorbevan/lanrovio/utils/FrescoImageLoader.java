/*
 * Lets the banner library show images from URI strings in plain Fresco views; each item must be a
 * non-null String, or the cast or parse fails.
 */
package com.dorbevan.lanrovio.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

public class FrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object o, ImageView imageView) {
        imageView.setImageURI(Uri.parse((String) o));
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
