/*
 * Looks up a view holder's child views by resource id in a layout root, stores them in the
 * holder's fields, and wires seventeen of them (ivFmMore plus iv1 to iv8 and tv1 to tv8) to the
 * holder's single onViewClicked method through debounced click listeners. The constructor does all
 * the binding at once, so the holder's fields are usable as soon as it returns. unbind reverses
 * it: it nulls the holder's 28 bound fields and detaches the 17 listeners. The holder reference
 * acts as a one-shot flag, so unbind works only once per binding.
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

/**
 * Implements Unbinder so the holder's owner can release every view reference and click listener
 * through one unbind call.
 */
public class FmContentAdapter$DMHViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and a second unbind then
   * throws.
   */
  private FmContentAdapter.DMHViewHolder target;

  /**
   * Each clickable view is kept here as a plain View so unbind can remove its listener without
   * needing the holder's typed fields, which it has already nulled.
   */
  private View viewIvFmMore;

  /**
   * The iv and tv pairs for slots 1 to 8 are both clickable, so a tap on either the image or the
   * label of a slot reaches onViewClicked.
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
   * Must run on the UI thread. Every lookup is required, so a layout missing any of these ids
   * makes construction fail instead of leaving a null field.
   */
  @UiThread
  public FmContentAdapter$DMHViewHolder_ViewBinding(final FmContentAdapter.DMHViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The description string is used only in the library's error message if the id is absent or
    // the view has the wrong type.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_fm_top, "field 'tvTopTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'tvSubTitle'", TextView.class);
    // Bound as a plain View with no cast, so any view type in the layout is accepted for this id.
    target.itemDivier = Utils.findRequiredView(source, R.id.item_divider, "field 'itemDivier'");
    // For clickable views the view is fetched once as a View and reused for the cast, the saved
    // reference, and the listener. The description names both the field and the method for errors.
    view = Utils.findRequiredView(source, R.id.iv_fm_more, "field 'ivFmMore' and method 'onViewClicked'");
    // castView checks the found view against the requested type, so swapping this id to a
    // non-MaterialImageView in the layout fails here.
    target.ivFmMore = Utils.castView(view, R.id.iv_fm_more, "field 'ivFmMore'", MaterialImageView.class);
    viewIvFmMore = view;
    // The debouncing listener filters rapid repeat taps before calling doClick, so onViewClicked
    // is not fired several times by one quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through unchanged, so onViewClicked must tell the 17 sources
        // apart itself, for example by the view's id.
        target.onViewClicked(clickedView);
      }
    });
    // Slot 1's image starts the repeated pattern used for slots 1 to 8: image and label are each
    // bound, saved, and given a listener, then the loading image is bound without one.
    view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv1' and method 'onViewClicked'");
    target.iv1 = Utils.castView(view, R.id.iv_1, "field 'iv1'", SimpleDraweeView.class);
    viewIv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
    target.tv1 = Utils.castView(view, R.id.tv_1, "field 'tv1'", TextView.class);
    viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Loading images get no listener, so taps on them are not routed to onViewClicked.
    target.loading1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'loading1'", ImageView.class);
    // Slot 2 repeats slot 1 with the _2 ids. The same shape continues through slot 8, so adding a
    // slot means adding its holder fields, two saved View fields, and the matching unbind lines.
    view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv2' and method 'onViewClicked'");
    target.iv2 = Utils.castView(view, R.id.iv_2, "field 'iv2'", SimpleDraweeView.class);
    viewIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv2' and method 'onViewClicked'");
    target.tv2 = Utils.castView(view, R.id.tv_2, "field 'tv2'", TextView.class);
    viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading2 = Utils.findRequiredViewAsType(source, R.id.loading_2, "field 'loading2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv3' and method 'onViewClicked'");
    target.iv3 = Utils.castView(view, R.id.iv_3, "field 'iv3'", SimpleDraweeView.class);
    viewIv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv3' and method 'onViewClicked'");
    target.tv3 = Utils.castView(view, R.id.tv_3, "field 'tv3'", TextView.class);
    viewTv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading3 = Utils.findRequiredViewAsType(source, R.id.loading_3, "field 'loading3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_4, "field 'iv4' and method 'onViewClicked'");
    target.iv4 = Utils.castView(view, R.id.iv_4, "field 'iv4'", SimpleDraweeView.class);
    viewIv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "field 'tv4' and method 'onViewClicked'");
    target.tv4 = Utils.castView(view, R.id.tv_4, "field 'tv4'", TextView.class);
    viewTv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading4 = Utils.findRequiredViewAsType(source, R.id.loading_4, "field 'loading4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_5, "field 'iv5' and method 'onViewClicked'");
    target.iv5 = Utils.castView(view, R.id.iv_5, "field 'iv5'", SimpleDraweeView.class);
    viewIv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "field 'tv5' and method 'onViewClicked'");
    target.tv5 = Utils.castView(view, R.id.tv_5, "field 'tv5'", TextView.class);
    viewTv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading5 = Utils.findRequiredViewAsType(source, R.id.loading_5, "field 'loading5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_6, "field 'iv6' and method 'onViewClicked'");
    target.iv6 = Utils.castView(view, R.id.iv_6, "field 'iv6'", SimpleDraweeView.class);
    viewIv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "field 'tv6' and method 'onViewClicked'");
    target.tv6 = Utils.castView(view, R.id.tv_6, "field 'tv6'", TextView.class);
    viewTv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading6 = Utils.findRequiredViewAsType(source, R.id.loading_6, "field 'loading6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_7, "field 'iv7' and method 'onViewClicked'");
    target.iv7 = Utils.castView(view, R.id.iv_7, "field 'iv7'", SimpleDraweeView.class);
    viewIv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "field 'tv7' and method 'onViewClicked'");
    target.tv7 = Utils.castView(view, R.id.tv_7, "field 'tv7'", TextView.class);
    viewTv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.loading7 = Utils.findRequiredViewAsType(source, R.id.loading_7, "field 'loading7'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_8, "field 'iv8' and method 'onViewClicked'");
    target.iv8 = Utils.castView(view, R.id.iv_8, "field 'iv8'", SimpleDraweeView.class);
    viewIv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "field 'tv8' and method 'onViewClicked'");
    target.tv8 = Utils.castView(view, R.id.tv_8, "field 'tv8'", TextView.class);
    viewTv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The last required lookup. If any earlier lookup threw, this constructor never finishes, and
    // the views bound before the failure keep their listeners.
    target.loading8 = Utils.findRequiredViewAsType(source, R.id.loading_8, "field 'loading8'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the method keep clearing the holder's fields after the instance reference
    // is nulled on the next lines.
    FmContentAdapter.DMHViewHolder target = this.target;
    // Guards against a second unbind. By then every saved view field is null, and the listener
    // calls below would fail.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work, so even if a later step throws, the binding already counts as
    // released.
    this.target = null;

    // Nulls all 28 bound holder fields (three header views, ivFmMore, and iv, tv and loading for
    // each of 8 slots) so the holder no longer keeps the layout's views reachable.
    target.tvTopTitle = null;
    target.tvSubTitle = null;
    target.itemDivier = null;
    target.ivFmMore = null;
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

    // Each listener's closure captures the holder, so it is removed from its view before the saved
    // reference is dropped. Otherwise a view that outlives the holder would keep it reachable and
    // could still call onViewClicked.
    viewIvFmMore.setOnClickListener(null);
    viewIvFmMore = null;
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
    // The last of the 17 listener removals; the count must match the 17 listeners set in the
    // constructor.
    viewTv8.setOnClickListener(null);
    viewTv8 = null;
  }
}
