/*
 * Binds the four @BindView fields of TrafficActivity to the views found under source, failing if a
 * required view is missing or has the wrong type. unbind sets those fields to null and can run
 * only once.
 */
package com.dorbevan.lanrovio.traffic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.traffic.ui.map.TrafficMapView;

public class TrafficActivity_ViewBinding implements Unbinder {
    private TrafficActivity target;

    @UiThread
    public TrafficActivity_ViewBinding(TrafficActivity target, View source) {
        this.target = target;

        target.rootWindow = Utils.findRequiredViewAsType(source, R.id.root_frame, "field 'rootWindow'", FrameLayout.class);
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
        target.trafficMapView = Utils.findRequiredViewAsType(source, R.id.map_traffic, "field 'trafficMapView'", TrafficMapView.class);
        target.trafficMapCover = Utils.findRequiredView(source, R.id.traffic_map_cover, "field 'trafficMapCover'");
    }

    @CallSuper
    @Override
    public void unbind() {
        TrafficActivity target = this.target;
        // target is cleared right after this check, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootWindow = null;
        target.fragmentContainer = null;
        target.trafficMapView = null;
        target.trafficMapCover = null;
    }
}
