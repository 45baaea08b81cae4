// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.navigation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorbevan.lanrovio.navigation.ui.map.navi.NaviMapContainer;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds NaviActivity's fragment container and map container views by id, and clears both fields
 * again on unbind.
 */
public class NaviActivity_ViewBinding implements Unbinder {
  private NaviActivity target;

  @UiThread
  public NaviActivity_ViewBinding(NaviActivity target) {
    // With no source view given, ids are looked up in the window's decor view, so the activity's
    // content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NaviActivity_ViewBinding(NaviActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FragmentContainer.class);
    target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", NaviMapContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NaviActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.mapContainer = null;
  }
}
