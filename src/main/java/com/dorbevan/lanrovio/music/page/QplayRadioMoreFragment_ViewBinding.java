/*
 * Connects the views of a QplayRadioMoreFragment layout to its title, recycler view and voice icon
 * fields, and sends clicks on the voice and back icons to target.onViewClicked. The constructor
 * finds each view by id and attaches the click listeners. unbind clears the fields and listeners
 * and may run only once.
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

public class QplayRadioMoreFragment_ViewBinding implements Unbinder {
  private QplayRadioMoreFragment target;

  private View voiceView;

  private View backView;

  @UiThread
  public QplayRadioMoreFragment_ViewBinding(final QplayRadioMoreFragment target, View source) {
    this.target = target;

    View view;
    // If a view is missing or has the wrong type, the lookup throws and names this description in
    // the message.
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    // The icon is kept here so unbind can detach its listener after it nulls the fragment field.
    voiceView = view;
    // The debouncing listener filters rapid repeat clicks, so a single tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back icon binds only a method and has no fragment field, so backView is the only way to
    // clear its listener.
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
    QplayRadioMoreFragment target = this.target;
    // Calling unbind twice throws here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryTitle = null;
    target.mRecyclerView = null;
    target.mVoiceIcon = null;

    // Clearing the listeners drops the anonymous listeners, which capture the fragment, from the
    // views.
    voiceView.setOnClickListener(null);
    voiceView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
