// Generated code from Butter Knife. Do not modify!
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for LoginFragment. It looks up fifteen view fields for the mobile number,
 * verification code, login button, agreement checkbox and QR guide, and routes clicks from nine
 * views to onViewClicked(View). Every click passes its view, so the fragment's handler picks its
 * action by view id. unbind nulls all fields and detaches all nine listeners, and can run only
 * once.
 */
public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * These nine fields keep the clickable views so unbind can remove their listeners. Four of those
   * views have no fragment field at all.
   */
  private View view2131297513;

  private View view2131297517;

  private View view2131297518;

  private View view2131297066;

  private View view2131297521;

  private View view2131297524;

  private View view2131297525;

  private View view2131297453;

  private View view2131297526;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException with the quoted description if the id is missing
    // from the layout, so a layout change that drops one fails at bind time.
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    // ivClearMobile is both stored and clickable, and castView throws if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_clear_mobile, "field 'ivClearMobile' and method 'onViewClicked'");
    target.ivClearMobile = Utils.castView(view, R.id.iv_clear_mobile, "field 'ivClearMobile'", ImageView.class);
    view2131297513 = view;
    // The debouncing listener drops a repeat click that arrives before its posted reset runs, so a
    // double tap on send-code or login reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // divider1, divider2, clTopBar, qrGuideView and rootLoginView are stored as plain View with no
    // type check, so any widget type in the layout is accepted.
    target.divider1 = Utils.findRequiredView(source, R.id.divider1, "field 'divider1'");
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", EditText.class);
    target.divider2 = Utils.findRequiredView(source, R.id.divider2, "field 'divider2'");
    view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'tvSendVerificationCode' and method 'onViewClicked'");
    target.tvSendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'tvSendVerificationCode'", TextView.class);
    view2131297517 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Login is stored as a Button and made clickable. castView throws at bind time if btn_login
    // has another type.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view2131297518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    target.tvUserProtocol = Utils.findRequiredViewAsType(source, R.id.tv_user_protocol, "field 'tvUserProtocol'", TextView.class);
    target.ivLoginTitle = Utils.findRequiredViewAsType(source, R.id.iv_login_title, "field 'ivLoginTitle'", ImageView.class);
    // Back is stored as a MaterialImageView and routed to the same view-taking handler as every
    // other click here.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", MaterialImageView.class);
    view2131297066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.clTopBar = Utils.findRequiredView(source, R.id.cl_top_bar, "field 'clTopBar'");
    // The id tv_qrcode_where fills guideTv and must be an UnderLineTextView, or castView throws.
    view = Utils.findRequiredView(source, R.id.tv_qrcode_where, "field 'guideTv' and method 'onViewClicked'");
    target.guideTv = Utils.castView(view, R.id.tv_qrcode_where, "field 'guideTv'", UnderLineTextView.class);
    view2131297521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.qrGuideView = Utils.findRequiredView(source, R.id.qr_guide_view, "field 'qrGuideView'");
    target.rootLoginView = Utils.findRequiredView(source, R.id.ll_root_login, "field 'rootLoginView'");
    // From here on, four views are bound for their click only, and the fragment holds no field for
    // them.
    view = Utils.findRequiredView(source, R.id.btn_scan_qrcode, "method 'onViewClicked'");
    view2131297524 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_jump, "method 'onViewClicked'");
    view2131297525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_otherfunction, "method 'onViewClicked'");
    view2131297453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_jump, "method 'onViewClicked'");
    view2131297526 = view;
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
    LoginFragment target = this.target;
    // target is null once unbind has run, so a second call throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All fifteen view fields are nulled so the fragment does not keep the destroyed layout. Code
    // that reads them afterwards sees null.
    target.etMobile = null;
    target.ivClearMobile = null;
    target.divider1 = null;
    target.etVerificationCode = null;
    target.divider2 = null;
    target.tvSendVerificationCode = null;
    target.btnLogin = null;
    target.mCheckBox = null;
    target.tvUserProtocol = null;
    target.ivLoginTitle = null;
    target.ivBack = null;
    target.clTopBar = null;
    target.guideTv = null;
    target.qrGuideView = null;
    target.rootLoginView = null;

    // Each listener captures the fragment, so removing all nine releases the views' references to
    // it.
    view2131297513.setOnClickListener(null);
    view2131297513 = null;
    view2131297517.setOnClickListener(null);
    view2131297517 = null;
    view2131297518.setOnClickListener(null);
    view2131297518 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
    view2131297521.setOnClickListener(null);
    view2131297521 = null;
    view2131297524.setOnClickListener(null);
    view2131297524 = null;
    view2131297525.setOnClickListener(null);
    view2131297525 = null;
    view2131297453.setOnClickListener(null);
    view2131297453 = null;
    view2131297526.setOnClickListener(null);
    view2131297526 = null;
  }
}
