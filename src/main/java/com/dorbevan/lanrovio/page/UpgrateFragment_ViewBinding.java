// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CircleProgressWidget;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the upgrade page's text, progress and result views into UpgrateFragment and routes taps on
 * the back button and the upgrade tip to its click handlers; unbind reverses all of it.
 */
public class UpgrateFragment_ViewBinding implements Unbinder {
  private UpgrateFragment target;

  /**
   * Back button view, kept so unbind can detach its listener.
   */
  private View view2131297066;

  /**
   * Upgrade tip view, kept for the same reason.
   */
  private View view2131297794;

  @UiThread
  public UpgrateFragment_ViewBinding(final UpgrateFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view has another
    // type, naming the field in the message.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.circleProgressWidget = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'circleProgressWidget'", CircleProgressWidget.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // One lookup serves both the ivBack field and the click binding; castView then checks that it
    // is a MaterialImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back button calls the handler that takes no arguments.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_upgrade_tip, "field 'tvUpgradeTip' and method 'onViewClicked'");
    target.tvUpgradeTip = Utils.castView(view, R.id.tv_upgrade_tip, "field 'tvUpgradeTip'", TextView.class);
    view2131297794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tip instead passes the tapped view to the onViewClicked overload that takes one.
        target.onViewClicked(p0);
      }
    });
    target.mUpgradeSuccess = Utils.findRequiredViewAsType(source, R.id.upgrade_success, "field 'mUpgradeSuccess'", ImageView.class);
    target.mUpgradeFail = Utils.findRequiredViewAsType(source, R.id.upgrade_fail, "field 'mUpgradeFail'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgrateFragment target = this.target;
    // Set to null by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the eight fields lets the fragment let go of these views after unbind.
    target.tvTips = null;
    target.tvHint = null;
    target.circleProgressWidget = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.tvUpgradeTip = null;
    target.mUpgradeSuccess = null;
    target.mUpgradeFail = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
    view2131297794.setOnClickListener(null);
    view2131297794 = null;
  }
}
