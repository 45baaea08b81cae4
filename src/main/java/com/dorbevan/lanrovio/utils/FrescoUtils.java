package com.dorbevan.lanrovio.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.R;

import java.lang.reflect.Field;

/**
 * fresco imageloader工具类
 */

public class FrescoUtils {

    /**
     * 传入的可以是 drawable 资源名，也可以是 http 开头的远程图片地址，
     * 远程图片按地址加载，否则按资源名查找 drawable 后加载。
     * 加载后把 tag 设置到 imageView 上。
     */
    public static void loadImage(Object tag, String imgUrlm,
            SimpleDraweeView imageView) {
        Logger.d("FrescoUtils", "loadImage() called with: tag = [" + tag + "], imgUrlm = ["
                + imgUrlm + "], imageView = [" + imageView + "]");
        // Only null returns early here; an empty string is not a URL, so it goes on to the
        // drawable lookup.
        if (imgUrlm == null) {
            return;
        }
        // The prefix test matches both http and https addresses.
        if (imgUrlm.startsWith("http")) {
            imageView.setImageURI(Uri.parse(imgUrlm));
            imageView.setTag(tag);
            return;
        }
        Logger.d("FrescoUtils", "img url = " + imgUrlm);
        // When the name is unknown, getResourceId returns 0 and that 0 becomes the last path
        // segment of the URI.
        imageView.setImageURI(Uri.parse("res://com.dorbevan.lite/"
                + getResourceId(imgUrlm)));
        imageView.setTag(tag);
    }

    public static void loadUrl(Object tag, String url, SimpleDraweeView imageView) {
        // A null view or a null or empty url leaves the view untouched and does not set the tag.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setImageURI(Uri.parse(url));
        imageView.setTag(tag);
    }


    // 通过反射按名字查找 drawable 资源 id，找不到时返回 0
    public static int getResourceId(String name) {
        int resId = 0;
        try {
            // getField sees only public fields, so an unknown name throws NoSuchFieldException,
            // which is caught below and leaves resId at 0.
            Field field = R.drawable.class.getField(name);
            field.setAccessible(true);
            try {
                // The drawable ids are static fields, so no instance is passed.
                resId = field.getInt(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resId;
    }
}
