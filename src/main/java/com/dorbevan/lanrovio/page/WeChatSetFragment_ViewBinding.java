/*
 * Wires WeChatSetFragment to its inflated layout. The constructor looks up each required view,
 * assigns it to the fragment's fields and routes clicks on three views to onViewClicked; unbind
 * reverses all of it. ButterKnife.bind in the fragment's onCreateView creates this object, and the
 * fragment calls unbind from onDestroyView.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class WeChatSetFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private WeChatSetFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View viewWechatGuideConfirm;

  private View viewBack;

  private View viewWechatGuideBack;

  @UiThread
  public WeChatSetFragment_ViewBinding(final WeChatSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting the description when the id is absent
    // from the layout, so a missing view fails at bind time rather than on first use.
    target.llWechatSwitchOn = Utils.findRequiredView(source, R.id.ll_wechat_switch_on, "field 'llWechatSwitchOn'");
    target.switchWechatPlay = Utils.findRequiredViewAsType(source, R.id.switch_wechat_play, "field 'switchWechatPlay'", SwitchCompat.class);
    target.switchFilterGroup = Utils.findRequiredViewAsType(source, R.id.switch_filter_group, "field 'switchFilterGroup'", SwitchCompat.class);
    target.switchFilterLongTxt = Utils.findRequiredViewAsType(source, R.id.switch_filter_long_txt, "field 'switchFilterLongTxt'", SwitchCompat.class);
    target.switch_cash = Utils.findRequiredViewAsType(source, R.id.switch_cash, "field 'switch_cash'", SwitchCompat.class);
    target.wechatGuideLayout = Utils.findRequiredView(source, R.id.id_wechat_guide, "field 'wechatGuideLayout'");
    target.wechatGuideTitle = Utils.findRequiredViewAsType(source, R.id.tv_wechat_guide_titile, "field 'wechatGuideTitle'", TextView.class);
    target.wechatGuideContent = Utils.findRequiredViewAsType(source, R.id.tv_wechat_guide_content, "field 'wechatGuideContent'", TextView.class);
    target.wechatGuideImage = Utils.findRequiredViewAsType(source, R.id.iv_wechat_guide_image, "field 'wechatGuideImage'", ImageView.class);
    // The confirm button is both a field and a click target, so it is looked up once and then cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.btn_wechat_guide_confirm, "field 'wechatGuideConfirm' and method 'onViewClicked'");
    target.wechatGuideConfirm = Utils.castView(view, R.id.btn_wechat_guide_confirm, "field 'wechatGuideConfirm'", Button.class);
    viewWechatGuideConfirm = view;
    // Clicks pass through ButterKnife's debouncing listener, which drops rapid repeat clicks
    // before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back resolves through a different R class; it backs no field and only receives clicks.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat_guide_back, "method 'onViewClicked'");
    viewWechatGuideBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatSetFragment target = this.target;
    // A second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment then sees null fields, which its null checks on switchWechatPlay allow for.
    target.llWechatSwitchOn = null;
    target.switchWechatPlay = null;
    target.switchFilterGroup = null;
    target.switchFilterLongTxt = null;
    target.switch_cash = null;
    target.wechatGuideLayout = null;
    target.wechatGuideTitle = null;
    target.wechatGuideContent = null;
    target.wechatGuideImage = null;
    target.wechatGuideConfirm = null;

    // Removing the listeners stops these views from keeping references into the fragment.
    viewWechatGuideConfirm.setOnClickListener(null);
    viewWechatGuideConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWechatGuideBack.setOnClickListener(null);
    viewWechatGuideBack = null;
  }
}
