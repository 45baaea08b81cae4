package com.dorbevan.lanrovio;

import android.graphics.Bitmap;

import com.facebook.soloader.SoLoader;

import java.nio.ByteBuffer;

/**
 * The app's MainApplication; Robolectric gives SoLoader no native-library folder, so it runs in test mode. Android's
 * runtime looks up the classes its native code uses (FileDescriptor, the NIO buffers) once at process start, on one
 * thread; Robolectric's native runtime does it at their first use and aborts the JVM when two threads first use them
 * at once (images decoded on a pool), so their first use happens here.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        super.onCreate();
    }
}
