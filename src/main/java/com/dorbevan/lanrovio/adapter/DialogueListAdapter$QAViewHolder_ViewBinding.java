/*
 * Binds the eight views of a question-and-answer row into its holder: a divider, the question,
 * answer and time texts, and four icon images. Each lookup fails if the inflated row lacks that
 * id. Only the divider is kept as a plain View; the rest are cast to their widget types. unbind
 * nulls every field it set plus the stored target, so it can run only once. Click handling is not
 * set here; the holder attaches its own listener to three of the icons.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;

public class DialogueListAdapter$QAViewHolder_ViewBinding implements Unbinder {
  private DialogueListAdapter.QAViewHolder target;

  @UiThread
  public DialogueListAdapter$QAViewHolder_ViewBinding(DialogueListAdapter.QAViewHolder target,
      View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.tvQuestion = Utils.findRequiredViewAsType(source, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.tv_answer, "field 'tvAnswer'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.ivPreview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'ivPreview'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogueListAdapter.QAViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws before touching the holder.
    this.target = null;

    target.divider = null;
    target.tvQuestion = null;
    target.tvAnswer = null;
    target.tvTime = null;
    target.ivDelete = null;
    target.ivStatus = null;
    target.ivPreview = null;
    target.ivShare = null;
  }
}
