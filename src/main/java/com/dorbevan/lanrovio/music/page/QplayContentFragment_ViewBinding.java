/*
 * Wires a QplayContentFragment to its layout. The constructor finds 23 views by id and stores them
 * in the fragment's fields, and it attaches click listeners to 11 views, each forwarding the click
 * to the fragment's onViewClicked. Four of the clickable views also fill fields; the other seven
 * are kept only in the private references here. unbind clears every field, detaches each listener,
 * drops the references, and may be called only once. A missing id or a wrong view type makes the
 * constructor throw.
 */
package com.dorbevan.lanrovio.music.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;

public class QplayContentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private QplayContentFragment target;

  /**
   * These hold the views that got click listeners so that unbind can remove them. Each listener
   * refers to the target, so a listener left attached would keep the fragment reachable from its
   * view.
   */
  private View rankViewRef;
  private View personViewRef;
  private View onlineViewRef;
  private View refreshBtnRef;
  private View onlineFirstRef;
  private View onlineSecondRef;
  private View onlineThirdRef;
  private View onlineFourthRef;
  private View onlineFifthRef;
  private View onlineSixthRef;
  private View goQplayBtnRef;

  @UiThread
  public QplayContentFragment_ViewBinding(final QplayContentFragment target, View source) {
    this.target = target;

    // Reused for every lookup that also needs a listener. Each value is saved in its Ref field
    // before the next lookup overwrites it.
    View view;
    // findRequiredView followed by castView is used here instead of a typed lookup because the
    // same untyped view is needed again for the listener and its Ref. The description names both
    // the field and the method so a failure message points to both.
    view = Utils.findRequiredView(source, R.id.rank_view, "field 'rankView' and method 'onViewClicked'");
    target.rankView = Utils.castView(view, R.id.rank_view, "field 'rankView'", ConstraintLayout.class);
    rankViewRef = view;
    // Butter Knife's debouncing listener drops clicks that arrive too soon after one it has just
    // passed on. doClick hands the clicked view to onViewClicked, so the fragment tells the
    // sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.person_view, "field 'personView' and method 'onViewClicked'");
    target.personView = Utils.castView(view, R.id.person_view, "field 'personView'", ConstraintLayout.class);
    personViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views get fields but no listener, so a single typed lookup is enough.
    target.onlineArrow = Utils.findRequiredViewAsType(source, R.id.iv_online_more, "field 'onlineArrow'", ImageView.class);
    target.tvNameOne = Utils.findRequiredViewAsType(source, R.id.tv_name_one, "field 'tvNameOne'", TextView.class);
    target.tvNameTwo = Utils.findRequiredViewAsType(source, R.id.tv_name_two, "field 'tvNameTwo'", TextView.class);
    target.tvNameThree = Utils.findRequiredViewAsType(source, R.id.tv_name_three, "field 'tvNameThree'", TextView.class);
    target.tvNameFour = Utils.findRequiredViewAsType(source, R.id.tv_name_four, "field 'tvNameFour'", TextView.class);
    target.tvNameFive = Utils.findRequiredViewAsType(source, R.id.tv_name_five, "field 'tvNameFive'", TextView.class);
    target.tvNameSixe = Utils.findRequiredViewAsType(source, R.id.tv_name_sixe, "field 'tvNameSixe'", TextView.class);
    target.ivLoadingOne = Utils.findRequiredViewAsType(source, R.id.iv_loading_one, "field 'ivLoadingOne'", ImageView.class);
    target.ivLoadingTwo = Utils.findRequiredViewAsType(source, R.id.iv_loading_two, "field 'ivLoadingTwo'", ImageView.class);
    target.ivLoadingThree = Utils.findRequiredViewAsType(source, R.id.iv_loading_three, "field 'ivLoadingThree'", ImageView.class);
    target.ivLoadingFour = Utils.findRequiredViewAsType(source, R.id.iv_loading_four, "field 'ivLoadingFour'", ImageView.class);
    target.ivLoadingFive = Utils.findRequiredViewAsType(source, R.id.iv_loading_five, "field 'ivLoadingFive'", ImageView.class);
    target.ivLoadingSix = Utils.findRequiredViewAsType(source, R.id.iv_loading_six, "field 'ivLoadingSix'", ImageView.class);
    // Same pattern as rankView: a typed field, a saved reference and a listener routed to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.online_view, "field 'onlineView' and method 'onViewClicked'");
    target.onlineView = Utils.castView(view, R.id.online_view, "field 'onlineView'", ConstraintLayout.class);
    onlineViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mGuideView = Utils.findRequiredViewAsType(source, R.id.qplay_guide_view, "field 'mGuideView'", ConstraintLayout.class);
    target.qplayContentView = Utils.findRequiredViewAsType(source, R.id.qplay_content_view, "field 'qplayContentView'", LinearLayout.class);
    target.netErrorView = Utils.findRequiredViewAsType(source, R.id.net_error_view, "field 'netErrorView'", LinearLayout.class);
    // The field type is UnderLineTextView, so the view at this id must be of that class or
    // castView throws.
    view = Utils.findRequiredView(source, R.id.tv_net_error_refresh, "field 'refreshBtn' and method 'onViewClicked'");
    target.refreshBtn = Utils.castView(view, R.id.tv_net_error_refresh, "field 'refreshBtn'", UnderLineTextView.class);
    refreshBtnRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRankSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_ranksubtitle, "field 'tvRankSubTitle'", TextView.class);
    target.rvRank = Utils.findRequiredViewAsType(source, R.id.rv_rank, "field 'rvRank'", RecyclerView.class);
    target.rvPerson = Utils.findRequiredViewAsType(source, R.id.rv_person, "field 'rvPerson'", RecyclerView.class);
    // The six online slots and the go button have no field. Each view is kept only in its Ref so
    // its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.online_first, "method 'onViewClicked'");
    onlineFirstRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_second, "method 'onViewClicked'");
    onlineSecondRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_third, "method 'onViewClicked'");
    onlineThirdRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_fourth, "method 'onViewClicked'");
    onlineFourthRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_fifth, "method 'onViewClicked'");
    onlineFifthRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.online_sixth, "method 'onViewClicked'");
    onlineSixthRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_qplay, "method 'onViewClicked'");
    goQplayBtnRef = view;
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
    QplayContentFragment target = this.target;
    // The target is cleared before anything else, so a second call throws here instead of acting
    // on references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop its references to the view tree. Any use of these
    // fields after unbind sees null.
    target.rankView = null;
    target.personView = null;
    target.onlineArrow = null;
    target.tvNameOne = null;
    target.tvNameTwo = null;
    target.tvNameThree = null;
    target.tvNameFour = null;
    target.tvNameFive = null;
    target.tvNameSixe = null;
    target.ivLoadingOne = null;
    target.ivLoadingTwo = null;
    target.ivLoadingThree = null;
    target.ivLoadingFour = null;
    target.ivLoadingFive = null;
    target.ivLoadingSix = null;
    target.onlineView = null;
    target.mGuideView = null;
    target.qplayContentView = null;
    target.netErrorView = null;
    target.refreshBtn = null;
    target.tvRankSubTitle = null;
    target.rvRank = null;
    target.rvPerson = null;

    // Every Ref was set by the constructor, so each is non-null here. Each listener is removed
    // before its reference is dropped.
    rankViewRef.setOnClickListener(null);
    rankViewRef = null;
    personViewRef.setOnClickListener(null);
    personViewRef = null;
    onlineViewRef.setOnClickListener(null);
    onlineViewRef = null;
    refreshBtnRef.setOnClickListener(null);
    refreshBtnRef = null;
    onlineFirstRef.setOnClickListener(null);
    onlineFirstRef = null;
    onlineSecondRef.setOnClickListener(null);
    onlineSecondRef = null;
    onlineThirdRef.setOnClickListener(null);
    onlineThirdRef = null;
    onlineFourthRef.setOnClickListener(null);
    onlineFourthRef = null;
    onlineFifthRef.setOnClickListener(null);
    onlineFifthRef = null;
    onlineSixthRef.setOnClickListener(null);
    onlineSixthRef = null;
    goQplayBtnRef.setOnClickListener(null);
    goQplayBtnRef = null;
  }
}
