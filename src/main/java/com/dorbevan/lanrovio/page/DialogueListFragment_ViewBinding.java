/*
 * Binds DialogueListFragment to its layout. It stores the recycler view, banner, guide overlay,
 * no-network view, refresh text and activity rule text in the fragment's fields. Clicks from the
 * rule text, the back icon and the guide confirm button all go to the single onViewClicked(View),
 * which can tell them apart by id. unbind clears these fields and listeners once and throws on a
 * second call.
 */
package com.dorbevan.lanrovio.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.youth.banner.Banner;

public class DialogueListFragment_ViewBinding implements Unbinder {
  private DialogueListFragment target;

  private View tvActivityRuleView;

  private View ivBackView;

  private View btnDialogueGuideConfirmView;

  @UiThread
  public DialogueListFragment_ViewBinding(final DialogueListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the view and checks its class, failing with the given
    // description if either step fails.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_more, "field 'mRecyclerView'", PullLoadMoreRecyclerWithHeaderView.class);
    target.bannerFirst = Utils.findRequiredViewAsType(source, R.id.banner_first, "field 'bannerFirst'", Banner.class);
    // dialogueGuide and llNoNetwork are taken as plain View, so no cast is made.
    target.dialogueGuide = Utils.findRequiredView(source, R.id.dialogue_guide, "field 'dialogueGuide'");
    target.llNoNetwork = Utils.findRequiredView(source, R.id.ll_no_network, "field 'llNoNetwork'");
    target.refreshBtn = Utils.findRequiredViewAsType(source, R.id.tv_net_error_refresh, "field 'refreshBtn'", UnderLineTextView.class);
    // tv_activity_rule is both a field and a click target, so the view is found once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_activity_rule, "field 'tv_activity_rule' and method 'onViewClicked'");
    target.tv_activity_rule = Utils.castView(view, R.id.tv_activity_rule, "field 'tv_activity_rule'", TextView.class);
    tvActivityRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // iv_back comes from com.dorbevan.car.R, unlike the other ids here.
    view = Utils.findRequiredView(source, com.dorbevan.car.R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The guide confirm button has no field. Only its view is kept so that its listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.btn_dialogue_guide_confirm, "method 'onViewClicked'");
    btnDialogueGuideConfirmView = view;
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
    DialogueListFragment target = this.target;
    // Clearing target first makes a repeated unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.bannerFirst = null;
    target.dialogueGuide = null;
    target.llNoNetwork = null;
    target.refreshBtn = null;
    target.tv_activity_rule = null;

    // Only the three click views received listeners, so only they are detached. refreshBtn gets no
    // listener in this class.
    tvActivityRuleView.setOnClickListener(null);
    tvActivityRuleView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnDialogueGuideConfirmView.setOnClickListener(null);
    btnDialogueGuideConfirmView = null;
  }
}
