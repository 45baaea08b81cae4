/*
 * Looks up the fragment's voice icon, category title and recycler view in a given root view,
 * stores them in its fields, and sends clicks on the voice and back icons to its onViewClicked.
 * unbind reverses this and can run only once per binding.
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

public class QplayOnlineMoreFragment_ViewBinding implements Unbinder {
  private QplayOnlineMoreFragment target;

  private View voiceView;

  /**
   * Kept only so unbind can detach its listener, because the back icon has no matching field on
   * the fragment.
   */
  private View backView;

  @UiThread
  public QplayOnlineMoreFragment_ViewBinding(final QplayOnlineMoreFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source layout; the quoted text names the member for that
    // error.
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    voiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
    // Both icons call the same onViewClicked, so the fragment must tell them apart by the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QplayOnlineMoreFragment target = this.target;
    // The first call nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoiceIcon = null;
    target.tvCategoryTitle = null;
    target.mRecyclerView = null;

    // Clearing the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners.
    voiceView.setOnClickListener(null);
    voiceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
