/*
 * Static helpers that bind images to Fresco SimpleDraweeViews and stamp each view with a caller
 * tag. Strings starting with "http" are loaded from the network, some paths with resize options
 * passed through DisplayUtils.dp2px, while any other string is taken as the name of an R.drawable
 * field and turned into a res URI by the reflective lookup in getDrawableResId. loadImageCached
 * first checks Fresco's main disk cache for the URL and, on a hit, points the view at the cached
 * file instead of the network. The last helpers set a fixed drawable by type or pass a URI string
 * through unchanged.
 */
package com.dorbevan.lanrovio.music.playlist;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.music.R;

import java.io.File;
import java.lang.reflect.Field;

public class ImageLoader2 {

    /**
     * Unlike the other loaders, an empty URL is not rejected here and imageView is dereferenced
     * without a check; a null URL leaves the view and its tag untouched.
     */
    public static void loadImage(final Object tag, String url, final SimpleDraweeView imageView) {
        if (url != null) {
            if (url.startsWith("http")) {
                imageView.setImageURI(Uri.parse(url));
            } else {
                // A non-http string is read as a drawable name and the res URI ends in its
                // resolved id; an unknown name resolves to 0.
                imageView.setImageURI(Uri.parse("res://com.dorbevan.lite/"
                        + ImageLoader2.getDrawableResId(url)));
            }
            imageView.setTag(tag);
        }
    }

    public static void loadImageResized(Object tag, String url,
                                        SimpleDraweeView imageView, int width, int height) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }

        // Resize options take pixels, so width and height go through dp2px with the view's context
        // before the request is built.
        if (url.startsWith("http")) {
            ImageRequest imageRequest =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                            .setResizeOptions(
                                    new ResizeOptions(
                                            DisplayUtils.dp2px(imageView.getContext(), width),
                                            DisplayUtils.dp2px(imageView.getContext(), height)))
                            .build();

            // Passing the view's current controller as the old one lets Fresco reuse it rather
            // than build a fresh one for each bind.
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(
                    imageView.getController())
                    .setControllerListener(new BaseControllerListener()).build();

            imageView.setController(controller);
            imageView.setTag(tag);
        } else {
            // On this resource path the method returns without setting the tag, unlike the network
            // path above.
            imageView.setImageURI(Uri.parse("res://com.dorbevan.lite/"
                    + ImageLoader2.getDrawableResId(url)));
        }
    }

    public static void loadImageCached(Object tag, String url,
                                       SimpleDraweeView imageView, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (imageView == null) {
            return;
        }
        if (url.startsWith("http")) {
            // A cache hit gives a file URI that is loaded without resize options; a miss falls
            // back to the same resized network request as loadImageResized.
            Uri uri = getCachedFileUri(url);
            if (uri != null) {
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(
                                imageView.getController())
                                .setControllerListener(new BaseControllerListener()).build();
                imageView.setController(controller);
                imageView.setImageURI(uri);
            } else {
                ImageRequest imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                                .setResizeOptions(
                                        new ResizeOptions(
                                                DisplayUtils.dp2px(imageView.getContext(), width),
                                                DisplayUtils.dp2px(imageView.getContext(),
                                                        height)))
                                .build();
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).setOldController(
                                imageView.getController())
                                .setControllerListener(new BaseControllerListener()).build();
                imageView.setController(controller);
            }
        } else {
            imageView.setImageURI(Uri.parse("res://com.dorbevan.lite/"
                    + ImageLoader2.getDrawableResId(url)));
        }
        imageView.setTag(tag);
    }

    /**
     * Looks up the URL with a SimpleCacheKey built from the raw string and casts the hit to
     * FileBinaryResource to reach its file; returns null for an empty URL, a cache miss or a
     * resource with no file.
     */
    private static Uri getCachedFileUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        FileBinaryResource resource = (FileBinaryResource)
                Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        if (resource == null) {
            return null;
        }

        File file = resource.getFile();
        if (file == null) {
            return null;
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * type 0 shows the like icon, 1 the self-built icon, and any other value, negatives included,
     * the collection icon; the tag is set in every branch.
     */
    public static void loadResourceImage(Object tag, int type, SimpleDraweeView imageView) {
        if (imageView == null) {
            return;
        }
        if (type == 0) {
            imageView.setImageResource(R.drawable.ic_music_like);
            imageView.setTag(tag);
        } else if (type == 1) {
            imageView.setImageResource(R.drawable.ic_music_self_built);
            imageView.setTag(tag);
        } else {
            imageView.setImageResource(R.drawable.ic_music_collection);
            imageView.setTag(tag);
        }
    }

    /**
     * Sets any non-empty string as the URI directly, with no http or drawable-name branching, so
     * local or content URIs pass through as is.
     */
    public static void loadUriImage(Object tag, String url, SimpleDraweeView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setImageURI(Uri.parse(url));
        imageView.setTag(tag);
    }

    /**
     * Behaves the same as loadUriImage: empty URL or null view returns early, otherwise the URI
     * and tag are set.
     */
    public static void loadPlainImage(Object tag, String url, SimpleDraweeView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setImageURI(Uri.parse(url));
        imageView.setTag(tag);
    }

    /**
     * Resolves a drawable name by reading the public static int field of that name on R.drawable;
     * a missing field or failed read prints the stack trace and yields 0.
     */
    public static int getDrawableResId(String fieldName) {
        Field field;
        try {
            field = R.drawable.class.getField(fieldName);
            field.setAccessible(true);
            try {
                return field.getInt(null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
