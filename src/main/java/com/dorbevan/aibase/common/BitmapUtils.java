/*
 * Decodes drawable resources and rebuilds a picture by mapping exact grey levels and cropping away
 * uniform borders. convertBitmap reads all pixels into one array, then in one pass tracks the
 * bounding box of pixels to keep and rewrites matched grey pixels in place. It then copies the box
 * out into a new ARGB_8888 bitmap.
 */
package com.dorbevan.aibase.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class BitmapUtils {

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Recolours a picture by grey levels: a grey pixel whose level is sourceGrays[i] becomes level
     * targetGrays[i] with the given alpha, and border rows and columns made only of cropGrays
     * levels are cut off.
     */
    public static Bitmap convertBitmap(Bitmap source, int[] sourceGrays, int[] targetGrays, int[] cropGrays, int alpha, boolean recycleSource) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Row-major copy of the source: pixel (x, y) sits at y * width + x.
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Start the box inverted (left past the right edge, right at -1) so the first kept pixel
        // sets all four bounds.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int gray = grayLevel(pixels[y * width + x]);
                // The crop test uses the level read before any recolouring. A colour pixel has
                // level -1, so it is kept unless cropGrays holds -1.
                if (indexOf(cropGrays, gray) < 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
                // On duplicate source levels the first match wins; targetGrays must have an entry
                // at every index that can match.
                int i = indexOf(sourceGrays, gray);
                if (i >= 0) {
                    pixels[y * width + x] = Color.argb(alpha, targetGrays[i], targetGrays[i], targetGrays[i]);
                }
            }
        }
        // No pixel outside cropGrays: keep the whole picture rather than make an empty bitmap.
        if (right < 0) {
            left = top = 0;
            right = width - 1;
            bottom = height - 1;
        }
        Bitmap result = Bitmap.createBitmap(right - left + 1, bottom - top + 1, Bitmap.Config.ARGB_8888);
        // Offset and stride pick the box out of the full array. Example: in a 4x3 picture whose
        // only kept pixel is (2, 1), the box is 1x1 and reading starts at 1 * 4 + 2 = 6.
        result.setPixels(pixels, top * width + left, width, 0, 0, right - left + 1, bottom - top + 1);
        if (recycleSource) {
            source.recycle();
        }
        return result;
    }

    /** The grey level of a grey pixel, else -1. */
    private static int grayLevel(int color) {
        int r = Color.red(color);
        // A pixel counts as grey only when red, green and blue are equal; alpha is ignored.
        return r == Color.green(color) && r == Color.blue(color) ? r : -1;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
