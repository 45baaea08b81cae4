/*
 * Connects FmMoreFragment's three view fields to views found by id in the inflated layout, and
 * sends clicks on the voice icon and the back button to its onViewClicked. unbind reverses all of
 * this once.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.PullLoadMoreRecyclerView;

public class FmMoreFragment_ViewBinding implements Unbinder {
  private FmMoreFragment target;

  private View voiceIconView;

  private View backView;

  @UiThread
  public FmMoreFragment_ViewBinding(final FmMoreFragment target, View source) {
    this.target = target;

    View view;
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerView.class);
    // The voice icon is both a bound field and a click target, so it is found once, cast
    // separately and kept in voiceIconView so its listener can be cleared later.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    voiceIconView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so quick double taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back button has no field on the fragment; it is kept here only so unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    FmMoreFragment target = this.target;
    // target is set to null right away, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryTitle = null;
    target.mRecyclerView = null;
    target.mVoiceIcon = null;

    voiceIconView.setOnClickListener(null);
    voiceIconView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
