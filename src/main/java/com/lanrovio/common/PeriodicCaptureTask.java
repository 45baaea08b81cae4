/*
 * Repeatedly pulls a bitmap from the source, encodes it as JPEG and hands the bytes with the
 * bitmap to the sink, at most once per interval. It relies on StoppableThread's loop, so stopping
 * takes effect between captures.
 */
package com.lanrovio.common;

import android.graphics.Bitmap;

public class PeriodicCaptureTask extends StoppableThread {
    private final static String TAG = PeriodicCaptureTask.class.getSimpleName();

    private final BitmapSource provider;
    private final BitmapSink sink;
    private final int TIME_OUT;

    public PeriodicCaptureTask(BitmapSource provider,BitmapSink sink, int intervalMillis) {
        this.provider = provider;
        this.sink = sink;
        this.TIME_OUT = intervalMillis;
    }

    @Override
    public void runStep() {
        long start = System.currentTimeMillis();
        Bitmap bitmap = provider.provide();
        // A null bitmap or failed encoding skips the sink for this round, but the interval is
        // still waited out.
        if(bitmap != null){
            byte[] buffer = BitmapUtils.toJpegBytes(bitmap);
            if(buffer != null){
                sink.consume(buffer, bitmap);
            }
        }
        long now = System.currentTimeMillis();
        long consumeTime = now - start;
        try {
            // For example, a 40 ms capture with a 200 ms interval sleeps 160 ms; an interrupt from
            // requestStop ends the sleep early.
            if (consumeTime < TIME_OUT) {
                sleep(TIME_OUT - consumeTime);
            }
        } catch (InterruptedException e) {
        }
    }
}
