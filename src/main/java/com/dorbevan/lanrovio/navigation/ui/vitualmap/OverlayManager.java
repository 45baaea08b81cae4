/*
 * Holds map overlays in insertion order and draws the visible ones in that order, reporting
 * whether any overlay's draw returned true.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class OverlayManager {
    private final List overlays = Collections.synchronizedList(new ArrayList());

    public boolean drawAll(Canvas canvas,VirtualMapView m, long when) {
        boolean should = false;
        Iterator iterator = this.overlays.iterator();

        while(iterator.hasNext()) {
        	VirtualMapOverlay overlay = (VirtualMapOverlay)iterator.next();
            if(overlay.isVisible()) {
            	// The OR-assign still draws every later overlay after one returns true; the shadow
            	// argument is always false here.
            	should |= overlay.draw(canvas, m, false, when);
            }
        }

        return should;
    }

    public void addOverlay(VirtualMapOverlay o) {
        this.overlays.add(o);
    }

    public void clear() {
        this.overlays.clear();
    }
}
