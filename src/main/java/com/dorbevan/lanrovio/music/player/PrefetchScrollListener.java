/*
 * Pauses Fresco's shared image pipeline while a RecyclerView is being dragged or is settling after
 * a fling, and resumes it once scrolling goes idle. Image requests made during a scroll wait until
 * the list stops moving. The stored context and target are not read by the shown methods.
 */
package com.dorbevan.lanrovio.music.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public class PrefetchScrollListener  extends RecyclerView.OnScrollListener {
    Context context;
    Object target;
    public PrefetchScrollListener(Context context,Object target) {
        this.context = context;
        this.target=target;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    // Idle state and scrolling states call different methods of the library object.
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any state other than these three leaves the pipeline as it is.
        switch (newState){
            case RecyclerView.SCROLL_STATE_IDLE:
                // Resuming lets the requests held back during the scroll go ahead.
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                break;
        }

    }

}
