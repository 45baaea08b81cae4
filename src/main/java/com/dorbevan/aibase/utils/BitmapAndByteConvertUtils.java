/*
 * Converts between Bitmap objects and encoded image bytes; a null bitmap, or a null or empty
 * array, gives null.
 */
package com.dorbevan.aibase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapAndByteConvertUtils {

    public static Bitmap getBitmap(byte[] out) {
        if(out==null||out.length==0){
            return null;
        }
        // Returns null when the bytes are not in a format BitmapFactory can decode.
        return BitmapFactory.decodeByteArray(out, 0, out.length);
    }

    public static byte[] getBytes(Bitmap bitmap){
        if (bitmap==null){
            return null;
        }else{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] results = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return results;
        }
    }
}
