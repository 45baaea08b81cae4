// Generated code from Butter Knife. Do not modify!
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
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Finds the fragment's title, list and voice icon by id and routes clicks on the voice icon and
 * back button to onViewClicked; unbind reverses all of it and may run only once.
 */
public class MoreMusicFragment_ViewBinding implements Unbinder {
  private MoreMusicFragment target;

  /**
   * Kept so that unbind can remove the voice icon's click listener.
   */
  private View view2131297491;

  /**
   * Kept for the back button, which has no field on the fragment, for the same reason.
   */
  private View view2131297066;

  @UiThread
  public MoreMusicFragment_ViewBinding(final MoreMusicFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source, naming the field in the
    // message.
    target.tvCategoryTitle = Utils.findRequiredViewAsType(source, R.id.tv_category_title, "field 'tvCategoryTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PullLoadMoreRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_voice, "field 'mVoiceIcon' and method 'onViewClicked'");
    target.mVoiceIcon = Utils.castView(view, R.id.iv_voice, "field 'mVoiceIcon'", MaterialImageView.class);
    view2131297491 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131297066 = view;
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
    MoreMusicFragment target = this.target;
    // Calling unbind a second time throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCategoryTitle = null;
    target.mRecyclerView = null;
    target.mVoiceIcon = null;

    // Removing the listeners stops the views from calling into the fragment after unbinding.
    view2131297491.setOnClickListener(null);
    view2131297491 = null;
    view2131297066.setOnClickListener(null);
    view2131297066 = null;
  }
}
