// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.traffic.ui.map.AddressMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for FavoriteAddressMapFragment. It looks up twelve view fields, including
 * the address map, detail panel, result list and two text inputs. Clicks on zoom in, zoom out,
 * location, add-address and back all go to the single onViewClicked(View), which must tell them
 * apart by view id. unbind nulls the fields and detaches the five listeners, and may run only
 * once.
 */
public class FavoriteAddressMapFragment_ViewBinding implements Unbinder {
  private FavoriteAddressMapFragment target;

  /**
   * These five fields keep the clickable views so unbind can remove their listeners. Two of them,
   * add-address and back, have no field in the fragment.
   */
  private View view2131297629;

  private View view2131297630;

  private View view2131297679;

  private View view2131297670;

  private View view2131297066;

  @UiThread
  public FavoriteAddressMapFragment_ViewBinding(final FavoriteAddressMapFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException at bind time if the id is missing or the
    // view has another type, so each field below is non-null once the constructor returns.
    target.clDetail = Utils.findRequiredViewAsType(source, R.id.cl_detail, "field 'clDetail'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_address_title, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_address_detail, "field 'tvDetail'", TextView.class);
    target.tvMiles = Utils.findRequiredViewAsType(source, R.id.tv_address_miles, "field 'tvMiles'", TextView.class);
    // The id et_start fills etAlias and et_end fills etSearch. A layout that swaps or renames
    // these ids must change this mapping, or the wrong input is read or binding fails.
    target.etAlias = Utils.findRequiredViewAsType(source, R.id.et_start, "field 'etAlias'", EditText.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_end, "field 'etSearch'", EditText.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // Throws at bind time if map_view is missing or is not an AddressMapView, rather than leaving
    // mapView null.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", AddressMapView.class);
    view = Utils.findRequiredView(source, R.id.iv_zoomin, "field 'iv_zoomin' and method 'onViewClicked'");
    target.iv_zoomin = Utils.castView(view, R.id.iv_zoomin, "field 'iv_zoomin'", ImageView.class);
    view2131297629 = view;
    // The debouncing listener drops a repeat click that arrives before its posted reset, so a
    // quick double tap on zoom reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoomout, "field 'iv_zoomout' and method 'onViewClicked'");
    target.iv_zoomout = Utils.castView(view, R.id.iv_zoomout, "field 'iv_zoomout'", ImageView.class);
    view2131297630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "field 'iv_location' and method 'onViewClicked'");
    target.iv_location = Utils.castView(view, R.id.iv_location, "field 'iv_location'", ImageView.class);
    view2131297679 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Add-address and back are bound by click only and have no fragment field; both still pass the
    // clicked view to the handler.
    view = Utils.findRequiredView(source, R.id.btn_add_address, "method 'onViewClicked'");
    view2131297670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteAddressMapFragment target = this.target;
    // Throws when repeated, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the fragment drops the destroyed layout. Code that touches mapView
    // or recyclerView after this sees null.
    target.clDetail = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.tvMiles = null;
    target.etAlias = null;
    target.etSearch = null;
    target.tvHint = null;
    target.recyclerView = null;
    target.mapView = null;
    target.iv_zoomin = null;
    target.iv_zoomout = null;
    target.iv_location = null;

    // Each listener captures the fragment, so removing all five stops the views from keeping it
    // reachable.
    view2131297629.setOnClickListener(null);
    view2131297629 = null;
    view2131297630.setOnClickListener(null);
    view2131297630 = null;
    view2131297679.setOnClickListener(null);
    view2131297679 = null;
    view2131297670.setOnClickListener(null);
    view2131297670 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
