/*
 * Wires the views of one category row holder to its fields and sends clicks on seven of them to
 * the holder's onViewClicked. The constructor looks up each view by id and casts it to the field's
 * type. For each clickable view it also keeps its own reference and attaches a debouncing
 * listener. unbind is the reverse: it clears the holder's fields and then detaches the listeners
 * through those saved references. It may run only once per binding.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;

public class XmlyContentAdapter$XmlyCategoryViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects a second call.
   */
  private XmlyContentAdapter.XmlyCategoryViewHolder target;

  /**
   * This and the six fields below keep the seven clickable views. unbind nulls the holder's own
   * fields before removing listeners, so it needs these separate references to reach the views.
   */
  private View viewIvMore;

  private View viewIv1;

  private View viewTv1;

  private View viewIv2;

  private View viewTv2;

  private View viewIv3;

  private View viewTv3;

  /**
   * Utils.findRequiredView throws IllegalStateException when the id is not in source, using the
   * quoted description in the message. A layout without any of these ids therefore fails here
   * rather than later with a null field.
   */
  @UiThread
  public XmlyContentAdapter$XmlyCategoryViewHolder_ViewBinding(
      final XmlyContentAdapter.XmlyCategoryViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemDivier = Utils.findRequiredView(source, R.id.item_divider, "field 'itemDivier'");
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_xmly_top, "field 'tvTopTitle'", TextView.class);
    // The view is looked up once and used three ways: cast into the holder field, kept for unbind,
    // and given a listener. The description names both the field and the method because both
    // depend on this id.
    view = Utils.findRequiredView(source, R.id.iv_more, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.iv_more, "field 'ivMore'", MaterialImageView.class);
    viewIvMore = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has handled
    // the first, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same holder method, which tells the views apart by their
        // id.
        target.onViewClicked(v);
      }
    });
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_xmly_subtitle, "field 'tvSubTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv_1, "field 'iv1'", SimpleDraweeView.class);
    viewIv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The count and loading views only fill fields and get no listener, so unbind has nothing to
    // detach from them.
    target.count1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'count1'", TextView.class);
    target.loading1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'loading1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
    target.tv1 = Utils.castView(view, R.id.tv_1, "field 'tv1'", TextView.class);
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv_2, "field 'iv2'", SimpleDraweeView.class);
    viewIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading2 = Utils.findRequiredViewAsType(source, R.id.loading_2, "field 'loading2'", ImageView.class);
    target.count2 = Utils.findRequiredViewAsType(source, R.id.count_2, "field 'count2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv2' and method 'onViewClicked'");
    target.tv2 = Utils.castView(view, R.id.tv_2, "field 'tv2'", TextView.class);
    viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv3' and method 'onViewClicked'");
    target.iv3 = Utils.castView(view, R.id.iv_3, "field 'iv3'", SimpleDraweeView.class);
    viewIv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loading3 = Utils.findRequiredViewAsType(source, R.id.loading_3, "field 'loading3'", ImageView.class);
    target.count3 = Utils.findRequiredViewAsType(source, R.id.count_3, "field 'count3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv3' and method 'onViewClicked'");
    target.tv3 = Utils.castView(view, R.id.tv_3, "field 'tv3'", TextView.class);
    viewTv3 = view;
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
    // The target is copied to a local and the field is nulled at once, so a second call throws at
    // the check instead of failing on already-cleared views.
    XmlyContentAdapter.XmlyCategoryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDivier = null;
    target.tvTopTitle = null;
    target.ivMore = null;
    target.tvSubTitle = null;
    target.iv1 = null;
    target.count1 = null;
    target.loading1 = null;
    target.tv1 = null;
    target.iv2 = null;
    target.loading2 = null;
    target.count2 = null;
    target.tv2 = null;
    target.iv3 = null;
    target.loading3 = null;
    target.count3 = null;
    target.tv3 = null;

    // The listeners are removed only after the holder's fields are nulled, so the views are
    // reached through this class's own saved references.
    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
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
  }
}
