// Generated code from Butter Knife. Do not modify!
package com.dorbevan.car.obd.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import java.lang.IllegalStateException;
import java.lang.Override;

public class AddCarGuideActivity_ViewBinding implements Unbinder {
  private AddCarGuideActivity target;

  private View view2131297119;

  private View view2131297132;

  private View view2131297232;

  @UiThread
  public AddCarGuideActivity_ViewBinding(AddCarGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCarGuideActivity_ViewBinding(final AddCarGuideActivity target, View source) {
    this.target = target;

    View view;
    target.tvObdTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvObdTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_obd_back, "method 'onViewClicked'");
    view2131297119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_obd_setting, "method 'onViewClicked'");
    view2131297132 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_add_car, "method 'onViewClicked'");
    view2131297232 = view;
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
    AddCarGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvObdTitle = null;

    view2131297119.setOnClickListener(null);
    view2131297119 = null;
    view2131297132.setOnClickListener(null);
    view2131297132 = null;
    view2131297232.setOnClickListener(null);
    view2131297232 = null;
  }
}
