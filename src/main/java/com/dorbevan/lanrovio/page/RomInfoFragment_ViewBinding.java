/*
 * Clicks on the back icon go to RomInfoFragment's no-argument onViewClicked, while upgrade-button
 * clicks go to onViewClicked(View), which switches on the id. The constructor fills the fragment's
 * fields directly, and unbind nulls them again. unbind may run only once, because it clears the
 * target it checks.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

/**
 * Binds RomInfoFragment's six views and two click handlers, with ids from both com.dorbevan.car.R and
 * com.dorbevan.lanrovio.R. Every lookup throws if the view is missing or of another type.
 */
public class RomInfoFragment_ViewBinding implements Unbinder {
  private RomInfoFragment target;

  /**
   * Kept apart from the fragment's ivBack field so unbind can detach the listener after that field
   * is nulled.
   */
  private View ivBackView;

  private View btRomUpgrateView;

  @UiThread
  public RomInfoFragment_ViewBinding(final RomInfoFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click listener. castView then checks the
    // view's type against MaterialImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    ivBackView = view;
    // ButterKnife's debouncing listener drops clicks that follow another too quickly, so a double
    // tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvRomVersion = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_rom_version, "field 'tvRomVersion'", TextView.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_publish_date, "field 'tvPublishDate'", TextView.class);
    target.tvVersionInfo = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.tv_version_info, "field 'tvVersionInfo'", TextView.class);
    view = Utils.findRequiredView(source, com.dorbevan.lanrovio.R.id.bt_rom_upgrate, "field 'btRomUpgrate' and method 'onViewClicked'");
    target.btRomUpgrate = Utils.castView(view, com.dorbevan.lanrovio.R.id.bt_rom_upgrate, "field 'btRomUpgrate'", Button.class);
    btRomUpgrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // svVersionInfo is bound last, but it is only used later, by the delayed adjustScrollHeight in
    // the fragment.
    target.svVersionInfo = Utils.findRequiredViewAsType(source, com.dorbevan.lanrovio.R.id.sv_version_info, "field 'svVersionInfo'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RomInfoFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvRomVersion = null;
    target.tvPublishDate = null;
    target.tvVersionInfo = null;
    target.btRomUpgrate = null;
    target.svVersionInfo = null;

    // Both anonymous listeners capture the constructor's final target, so nulling the field alone
    // would still keep the fragment reachable from the views.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btRomUpgrateView.setOnClickListener(null);
    btRomUpgrateView = null;
  }
}
