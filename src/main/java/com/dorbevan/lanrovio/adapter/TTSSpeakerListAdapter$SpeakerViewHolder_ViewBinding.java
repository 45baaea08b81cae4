/*
 * Binding for a speaker row holder: the constructor looks up eight views in the row and stores
 * them on the holder, and unbind nulls them all. Each lookup is required, so the row layout must
 * contain every id here with a matching view class, or construction throws. The target reference
 * is nulled first, so only the first unbind clears the fields and any later call throws
 * IllegalStateException.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.widget.FlikerProgressBar;

public class TTSSpeakerListAdapter$SpeakerViewHolder_ViewBinding implements Unbinder {
  private TTSSpeakerListAdapter.SpeakerViewHolder target;

  @UiThread
  public TTSSpeakerListAdapter$SpeakerViewHolder_ViewBinding(
      TTSSpeakerListAdapter.SpeakerViewHolder target, View source) {
    this.target = target;

    target.ivSpeakerPlay = Utils.findRequiredViewAsType(source, R.id.iv_speaker_play, "field 'ivSpeakerPlay'", ImageView.class);
    target.tvSpeakerName = Utils.findRequiredViewAsType(source, R.id.tv_speaker_name, "field 'tvSpeakerName'", TextView.class);
    target.tvSpeakerStatus = Utils.findRequiredViewAsType(source, R.id.tv_speaker_status, "field 'tvSpeakerStatus'", TextView.class);
    target.tvSpeakerContent = Utils.findRequiredViewAsType(source, R.id.tv_speaker_content, "field 'tvSpeakerContent'", TextView.class);
    // The view must be a MaterialImageView, not just any ImageView, because the field is declared
    // with that class.
    target.ivSpeakerSelected = Utils.findRequiredViewAsType(source, R.id.iv_speaker_selected, "field 'ivSpeakerSelected'", MaterialImageView.class);
    target.btnSpeakerOperate = Utils.findRequiredViewAsType(source, R.id.btn_speaker_operate, "field 'btnSpeakerOperate'", Button.class);
    // This uses plain findRequiredView with no type check, because the holder field is a plain
    // View and any view class fits it.
    target.viewSpeakerDivider = Utils.findRequiredView(source, R.id.view_speaker_divider, "field 'viewSpeakerDivider'");
    // The layout id pbDownload is stored in the field under the name bpDwonload. The two names
    // must stay as written for the lookup and the assignment to match.
    target.bpDwonload = Utils.findRequiredViewAsType(source, R.id.pbDownload, "field 'bpDwonload'", FlikerProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TTSSpeakerListAdapter.SpeakerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSpeakerPlay = null;
    target.tvSpeakerName = null;
    target.tvSpeakerStatus = null;
    target.tvSpeakerContent = null;
    target.ivSpeakerSelected = null;
    target.btnSpeakerOperate = null;
    target.viewSpeakerDivider = null;
    target.bpDwonload = null;
  }
}
