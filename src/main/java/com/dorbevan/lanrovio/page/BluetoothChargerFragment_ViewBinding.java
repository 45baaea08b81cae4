/*
 * Connects BluetoothChargerFragment's bound field and annotated handlers to views found in a
 * source layout. The constructor finds each view, assigns fields, attaches listeners that forward
 * to the fragment, and keeps each view so unbind can detach it. unbind may run only once, and it
 * drops every reference held in both directions.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class BluetoothChargerFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private BluetoothChargerFragment target;

  private View versionView;

  /**
   * Holds the iv_back view, whose id comes from com.dorbevan.car.R, not this module's R.
   */
  private View view;

  private View officeWebsiteView;

  private View uploadLogView;

  private View versionLongView;

  @UiThread
  public BluetoothChargerFragment_ViewBinding(final BluetoothChargerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from source, and the description string names
    // the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.tv_about_version, "field 'tvVersion' and method 'onViewLongClick'");
    target.tvVersion = Utils.castView(view, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
    versionView = view;
    // This view and tv_version both route long presses to onViewLongClick, which tells them apart
    // by id.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    this.view = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap triggers onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_office_website, "method 'onViewClicked'");
    officeWebsiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upload_log, "method 'onViewClicked'");
    uploadLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_version, "method 'onViewLongClick'");
    versionLongView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothChargerFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's field so it no longer points at a destroyed view.
    target.tvVersion = null;

    // Removing each listener breaks the link from the view back to the fragment through the
    // anonymous listener classes.
    versionView.setOnLongClickListener(null);
    versionView = null;
    view.setOnClickListener(null);
    view = null;
    officeWebsiteView.setOnClickListener(null);
    officeWebsiteView = null;
    uploadLogView.setOnClickListener(null);
    uploadLogView = null;
    versionLongView.setOnLongClickListener(null);
    versionLongView = null;
  }
}
