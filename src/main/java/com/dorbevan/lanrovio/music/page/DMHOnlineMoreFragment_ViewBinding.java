/*
 * Butter Knife binding for DMHOnlineMoreFragment that fills its three view fields from the source
 * view and routes clicks on the voice and back views to onViewClicked. Both click listeners are
 * debouncing, so quick repeated taps are collapsed into one call. The two clickable views are kept
 * so that unbind can detach their listeners, and unbind may run only once.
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
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

public class DMHOnlineMoreFragment_ViewBinding implements Unbinder {
  private DMHOnlineMoreFragment target;

  private View voiceView;
  private View backView;

  @UiThread
  public DMHOnlineMoreFragment_ViewBinding(final DMHOnlineMoreFragment target, View source) {
    this.target = target;

    View view;
    // The voice view is both a bound field and a click target, so one lookup serves both and is
    // reused for the cast.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
    // The back view is bound only for clicks, so the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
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
    DMHOnlineMoreFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoiceIcon = null;
    target.tvCategoryTitle = null;
    target.mRecyclerView = null;

    // Removing the listeners stops the views from calling into the released fragment.
    voiceView.setOnClickListener(null);
    voiceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
