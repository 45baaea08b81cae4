/*
 * Binds DialogEditActivity's views from the layout and wires its click handlers, then undoes both
 * on unbind. The constructor looks up each required view by id, casts it into the matching
 * activity field, and gives the upload button and the back icon debouncing listeners that forward
 * to onViewClicked. unbind clears target first, so a repeated call throws, then nulls the fields
 * and detaches both listeners.
 */
package com.dorbevan.lanrovio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DialogEditActivity_ViewBinding implements Unbinder {
  private DialogEditActivity target;

  /**
   * Kept only so unbind can remove the listener from the upload button.
   */
  private View viewBtnDialogUpload;

  private View viewIvBack;

  @UiThread
  public DialogEditActivity_ViewBinding(final DialogEditActivity target, View source) {
    this.target = target;

    View view;
    target.etQuestionContent = Utils.findRequiredViewAsType(source, R.id.et_qusetion_content, "field 'etQuestionContent'", EditText.class);
    target.etAnswerContent = Utils.findRequiredViewAsType(source, R.id.et_answer_content, "field 'etAnswerContent'", EditText.class);
    target.tvQuestionCount = Utils.findRequiredViewAsType(source, R.id.tv_qusetion_count, "field 'tvQuestionCount'", TextView.class);
    target.tvAnswerCount = Utils.findRequiredViewAsType(source, R.id.tv_answer_count, "field 'tvAnswerCount'", TextView.class);
    // One lookup serves as both the btnSave field and the click source, so the view is found once
    // and then cast.
    view = Utils.findRequiredView(source, R.id.btn_dialog_upload, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_dialog_upload, "field 'btnSave'", Button.class);
    viewBtnDialogUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back icon's id comes from another R class and has no field, so only its listener
    // reference is kept.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    viewIvBack = view;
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
    DialogEditActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etQuestionContent = null;
    target.etAnswerContent = null;
    target.tvQuestionCount = null;
    target.tvAnswerCount = null;
    target.btnSave = null;

    viewBtnDialogUpload.setOnClickListener(null);
    viewBtnDialogUpload = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
  }
}
