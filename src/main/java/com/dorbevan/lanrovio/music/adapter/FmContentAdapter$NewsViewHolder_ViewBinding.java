/*
 * Connects one news row holder to its layout: the constructor looks up each required child of the
 * row's root view by id, stores it in the holder's fields, and attaches click listeners that all
 * forward to the holder's single onViewClicked handler. The row has a header (top title, subtitle,
 * divider, more button) and eight numbered slots, each with an icon, a text and a loading image;
 * each slot's icon and text are clickable, its loading image is not. The views that got listeners
 * are also kept here so that unbind can detach those listeners and clear the holder's fields,
 * after which this binding cannot be used again.
 */
package com.dorbevan.lanrovio.music.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.NewsIconView;

public class FmContentAdapter$NewsViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null and uses that as its
   * already-cleared check.
   */
  private FmContentAdapter.NewsViewHolder target;

  /**
   * Kept only so unbind can remove the listener set on the more button; the holder's own field is
   * cleared separately.
   */
  private View viewIvNewsMore;

  /**
   * Each viewIvN/viewTvN pair mirrors slot N's icon and text for N from 1 to 8, so together with
   * viewIvNewsMore seventeen views carry listeners that unbind must remove.
   */
  private View viewIv1;

  private View viewTv1;

  private View viewIv2;

  private View viewTv2;

  private View viewIv3;

  private View viewTv3;

  private View viewIv4;

  private View viewTv4;

  private View viewIv5;

  private View viewTv5;

  private View viewIv6;

  private View viewTv6;

  private View viewIv7;

  private View viewTv7;

  private View viewIv8;

  private View viewTv8;

  /**
   * Must run on the main thread since it touches views and sets listeners. A missing id makes
   * findRequiredView throw IllegalStateException naming the field from the description string, and
   * a view of the wrong class makes castView throw likewise, so a layout change that drops or
   * retypes any of these ids fails at bind time rather than later as a null.
   */
  @UiThread
  public FmContentAdapter$NewsViewHolder_ViewBinding(FmContentAdapter.NewsViewHolder target,
      View source) {
    this.target = target;

    // Reused for every clickable lookup: the same object is cast into the holder field, stored in
    // this binding, and given the listener.
    View view;
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_news_top, "field 'tvTopTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'tvSubTitle'", TextView.class);
    // Taken as a plain View, so no type check applies to the divider.
    target.itemDivier = Utils.findRequiredView(source, R.id.item_divider, "field 'itemDivier'");
    view = Utils.findRequiredView(source, R.id.iv_news_more, "field 'ivNewMore' and method 'onViewClicked'");
    target.ivNewMore = Utils.castView(view, R.id.iv_news_more, "field 'ivNewMore'", MaterialImageView.class);
    viewIvNewsMore = view;
    // DebouncingOnClickListener ignores a click while an earlier click from any such listener is
    // still pending in the same main-loop pass, so two near-simultaneous taps on different views
    // in this row deliver only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view in this row forwards to this same method with itself as the
        // argument, so tapping tv_3 calls onViewClicked with the view now stored in tv3; the
        // handler must tell callers apart from that argument.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv_1, "field 'iv1'", NewsIconView.class);
    viewIv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
    target.tv1 = Utils.castView(view, R.id.tv_1, "field 'tv1'", TextView.class);
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Loading images are looked up but get no listener, so they are not kept in this binding and
    // unbind only nulls the holder field.
    target.loading1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'loading1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv_2, "field 'iv2'", NewsIconView.class);
    viewIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv2' and method 'onViewClicked'");
    target.tv2 = Utils.castView(view, R.id.tv_2, "field 'tv2'", TextView.class);
    viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading2 = Utils.findRequiredViewAsType(source, R.id.loading_2, "field 'loading2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv3' and method 'onViewClicked'");
    target.iv3 = Utils.castView(view, R.id.iv_3, "field 'iv3'", NewsIconView.class);
    viewIv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv3' and method 'onViewClicked'");
    target.tv3 = Utils.castView(view, R.id.tv_3, "field 'tv3'", TextView.class);
    viewTv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading3 = Utils.findRequiredViewAsType(source, R.id.loading_3, "field 'loading3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_4, "field 'iv4' and method 'onViewClicked'");
    target.iv4 = Utils.castView(view, R.id.iv_4, "field 'iv4'", NewsIconView.class);
    viewIv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "field 'tv4' and method 'onViewClicked'");
    target.tv4 = Utils.castView(view, R.id.tv_4, "field 'tv4'", TextView.class);
    viewTv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading4 = Utils.findRequiredViewAsType(source, R.id.loading_4, "field 'loading4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_5, "field 'iv5' and method 'onViewClicked'");
    target.iv5 = Utils.castView(view, R.id.iv_5, "field 'iv5'", NewsIconView.class);
    viewIv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "field 'tv5' and method 'onViewClicked'");
    target.tv5 = Utils.castView(view, R.id.tv_5, "field 'tv5'", TextView.class);
    viewTv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading5 = Utils.findRequiredViewAsType(source, R.id.loading_5, "field 'loading5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_6, "field 'iv6' and method 'onViewClicked'");
    target.iv6 = Utils.castView(view, R.id.iv_6, "field 'iv6'", NewsIconView.class);
    viewIv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "field 'tv6' and method 'onViewClicked'");
    target.tv6 = Utils.castView(view, R.id.tv_6, "field 'tv6'", TextView.class);
    viewTv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading6 = Utils.findRequiredViewAsType(source, R.id.loading_6, "field 'loading6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_7, "field 'iv7' and method 'onViewClicked'");
    target.iv7 = Utils.castView(view, R.id.iv_7, "field 'iv7'", NewsIconView.class);
    viewIv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "field 'tv7' and method 'onViewClicked'");
    target.tv7 = Utils.castView(view, R.id.tv_7, "field 'tv7'", TextView.class);
    viewTv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading7 = Utils.findRequiredViewAsType(source, R.id.loading_7, "field 'loading7'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_8, "field 'iv8' and method 'onViewClicked'");
    target.iv8 = Utils.castView(view, R.id.iv_8, "field 'iv8'", NewsIconView.class);
    viewIv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "field 'tv8' and method 'onViewClicked'");
    target.tv8 = Utils.castView(view, R.id.tv_8, "field 'tv8'", TextView.class);
    viewTv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each slot is bound as icon, text, loading; the lookups are independent, so reordering them
    // only changes which missing view is reported first.
    target.loading8 = Utils.findRequiredViewAsType(source, R.id.loading_8, "field 'loading8'", ImageView.class);
  }

  /**
   * Subclasses that override must call this, and it may succeed only once per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    FmContentAdapter.NewsViewHolder target = this.target;
    // A second call fails here before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above catches any later call even if a later step throws.
    this.target = null;

    // Nulling the holder's fields lets the views be released while the holder lives on; holder
    // code that reads these fields after unbind will see null.
    target.tvTopTitle = null;
    target.tvSubTitle = null;
    target.itemDivier = null;
    target.ivNewMore = null;
    target.iv1 = null;
    target.tv1 = null;
    target.loading1 = null;
    target.iv2 = null;
    target.tv2 = null;
    target.loading2 = null;
    target.iv3 = null;
    target.tv3 = null;
    target.loading3 = null;
    target.iv4 = null;
    target.tv4 = null;
    target.loading4 = null;
    target.iv5 = null;
    target.tv5 = null;
    target.loading5 = null;
    target.iv6 = null;
    target.tv6 = null;
    target.loading6 = null;
    target.iv7 = null;
    target.tv7 = null;
    target.loading7 = null;
    target.iv8 = null;
    target.tv8 = null;
    target.loading8 = null;

    // Removing each listener drops the anonymous listener, and the holder reference it captured,
    // from the view, so the view no longer reaches the holder through the click path.
    viewIvNewsMore.setOnClickListener(null);
    viewIvNewsMore = null;
    viewIv1.setOnClickListener(null);
    viewIv1 = null;
    viewTv1.setOnClickListener(null);
    viewTv1 = null;
    viewIv2.setOnClickListener(null);
    viewIv2 = null;
    viewTv2.setOnClickListener(null);
    viewTv2 = null;
    viewIv3.setOnClickListener(null);
    viewIv3 = null;
    viewTv3.setOnClickListener(null);
    viewTv3 = null;
    viewIv4.setOnClickListener(null);
    viewIv4 = null;
    viewTv4.setOnClickListener(null);
    viewTv4 = null;
    viewIv5.setOnClickListener(null);
    viewIv5 = null;
    viewTv5.setOnClickListener(null);
    viewTv5 = null;
    viewIv6.setOnClickListener(null);
    viewIv6 = null;
    viewTv6.setOnClickListener(null);
    viewTv6 = null;
    viewIv7.setOnClickListener(null);
    viewIv7 = null;
    viewTv7.setOnClickListener(null);
    viewTv7 = null;
    viewIv8.setOnClickListener(null);
    viewIv8 = null;
    viewTv8.setOnClickListener(null);
    viewTv8 = null;
  }
}
