/*
 * Keeps an ordered, synchronized list of Overlays and draws the visible ones in the order they
 * were added. The result reports whether any overlay's draw returned true.
 */
package com.dorbevan.lanrovio.navigation.ui.vitualmap;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class OverlayBundle {
    private final List mOverlays;

    public OverlayBundle()
    {
        mOverlays = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Calls the four-argument draw of each visible overlay with shadow false and ORs the results,
     * so one true return makes the whole result true.
     */
    public boolean draw(Canvas canvas, VirtualMapView mapview, long drawingTime)
    {
        boolean result;
        result = false;
        Iterator iterator = mOverlays.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Overlay overlay = (Overlay)iterator.next();
            if(overlay.isVisible()) {
                result |= overlay.draw(canvas, mapview, false, drawingTime);
            }
        } while(true);

        return result;
    }

    /**
     * Returns the same list that draw iterates, so changes made through it affect what gets drawn.
     */
    public List getOverlays()
    {
        return mOverlays;
    }

    public void addOverlay(Overlay overlay)
    {
        mOverlays.add(overlay);
    }

    public void removeAll(){
        mOverlays.clear();
    }
}
