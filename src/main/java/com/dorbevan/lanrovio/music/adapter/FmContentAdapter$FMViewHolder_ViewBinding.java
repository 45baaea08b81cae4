/*
 * Finds the views of one FM list item by resource id, stores them in the holder's fields, and
 * sends clicks on seventeen of them to the holder's onViewClicked. The clickable views are the
 * more icon plus an image and a text view for each of eight slots; the titles, the divider and the
 * eight loading images get no listener. The constructor runs once per holder with the item's root
 * view. unbind undoes this exactly once: it clears the holder fields first, then detaches every
 * listener through the View references kept here.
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
 * Binds the views of {@link FmContentAdapter.FMViewHolder} and routes their clicks to
 * {@code onViewClicked}.
 */
public class FmContentAdapter$FMViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and treats null as the "already cleared" marker,
   * so a second unbind fails instead of silently doing nothing.
   */
  private FmContentAdapter.FMViewHolder holder;

  /**
   * Kept apart from holder.ivFmMore because unbind clears the holder's fields before it detaches
   * listeners, so it still needs its own reference to reach the view.
   */
  private View ivFmMoreView;

  /**
   * This and the fifteen fields after it follow the same rule for the image and text view of slots
   * 1 to 8, one field per clickable view.
   */
  private View iv1View;

  private View tv1View;

  private View iv2View;

  private View tv2View;

  private View iv3View;

  private View tv3View;

  private View iv4View;

  private View tv4View;

  private View iv5View;

  private View tv5View;

  private View iv6View;

  private View tv6View;

  private View iv7View;

  private View tv7View;

  private View iv8View;

  private View tv8View;

  @UiThread
  public FmContentAdapter$FMViewHolder_ViewBinding(final FmContentAdapter.FMViewHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType finds and casts in one step; it is used only for views that need no
    // click listener.
    holder.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_fm_top, "field 'tvTopTitle'", TextView.class);
    holder.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'tvSubTitle'", TextView.class);
    // The divider is stored as a plain View, so no cast is made and any widget type is accepted
    // for this id.
    holder.itemDivier = Utils.findRequiredView(source, R.id.item_divider, "field 'itemDivier'");
    // Scratch reference reused by each find, cast, store and listen sequence below, so the same
    // object lands in both the holder field and the saved View field.
    View view;
    // Clickable views are first fetched as plain View, so the one reference can be cast for the
    // holder and also kept in ivFmMoreView for unbind.
    view = Utils.findRequiredView(source, R.id.iv_fm_more, "field 'ivFmMore' and method 'onViewClicked'");
    // castView fails with the given description if the view found is not a MaterialImageView.
    holder.ivFmMore = Utils.castView(view, R.id.iv_fm_more, "field 'ivFmMore'", MaterialImageView.class);
    ivFmMoreView = view;
    // DebouncingOnClickListener drops a click that arrives before the main looper re-enables
    // clicks after an earlier one, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same method, so the holder must tell them apart by the id
        // of v.
        holder.onViewClicked(v);
      }
    });
    // Slot 1 pattern, repeated for slots 2 to 8 with ids iv_n, tv_n and loading_n: image and text
    // view both clickable, loading image not.
    view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv1' and method 'onViewClicked'");
    holder.iv1 = Utils.castView(view, R.id.iv_1, "field 'iv1'", SimpleDraweeView.class);
    iv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
    holder.tv1 = Utils.castView(view, R.id.tv_1, "field 'tv1'", TextView.class);
    tv1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    // The loading image takes no listener, so taps on it are not passed to onViewClicked.
    holder.loading1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'loading1'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv2' and method 'onViewClicked'");
    holder.iv2 = Utils.castView(view, R.id.iv_2, "field 'iv2'", SimpleDraweeView.class);
    iv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_2, "field 'tv2' and method 'onViewClicked'");
    holder.tv2 = Utils.castView(view, R.id.tv_2, "field 'tv2'", TextView.class);
    tv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    // Slot 2 ends here; a new slot means a new id trio plus two new View fields and matching lines
    // in unbind.
    holder.loading2 = Utils.findRequiredViewAsType(source, R.id.loading_2, "field 'loading2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv3' and method 'onViewClicked'");
    holder.iv3 = Utils.castView(view, R.id.iv_3, "field 'iv3'", SimpleDraweeView.class);
    iv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_3, "field 'tv3' and method 'onViewClicked'");
    holder.tv3 = Utils.castView(view, R.id.tv_3, "field 'tv3'", TextView.class);
    tv3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    holder.loading3 = Utils.findRequiredViewAsType(source, R.id.loading_3, "field 'loading3'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_4, "field 'iv4' and method 'onViewClicked'");
    holder.iv4 = Utils.castView(view, R.id.iv_4, "field 'iv4'", SimpleDraweeView.class);
    iv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_4, "field 'tv4' and method 'onViewClicked'");
    holder.tv4 = Utils.castView(view, R.id.tv_4, "field 'tv4'", TextView.class);
    tv4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    holder.loading4 = Utils.findRequiredViewAsType(source, R.id.loading_4, "field 'loading4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_5, "field 'iv5' and method 'onViewClicked'");
    holder.iv5 = Utils.castView(view, R.id.iv_5, "field 'iv5'", SimpleDraweeView.class);
    iv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_5, "field 'tv5' and method 'onViewClicked'");
    holder.tv5 = Utils.castView(view, R.id.tv_5, "field 'tv5'", TextView.class);
    tv5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    holder.loading5 = Utils.findRequiredViewAsType(source, R.id.loading_5, "field 'loading5'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_6, "field 'iv6' and method 'onViewClicked'");
    holder.iv6 = Utils.castView(view, R.id.iv_6, "field 'iv6'", SimpleDraweeView.class);
    iv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_6, "field 'tv6' and method 'onViewClicked'");
    holder.tv6 = Utils.castView(view, R.id.tv_6, "field 'tv6'", TextView.class);
    tv6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    // Slot 6 loading image; ids must stay in step with the holder's field names, since only the
    // description strings name them.
    holder.loading6 = Utils.findRequiredViewAsType(source, R.id.loading_6, "field 'loading6'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_7, "field 'iv7' and method 'onViewClicked'");
    holder.iv7 = Utils.castView(view, R.id.iv_7, "field 'iv7'", SimpleDraweeView.class);
    iv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_7, "field 'tv7' and method 'onViewClicked'");
    holder.tv7 = Utils.castView(view, R.id.tv_7, "field 'tv7'", TextView.class);
    tv7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    holder.loading7 = Utils.findRequiredViewAsType(source, R.id.loading_7, "field 'loading7'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_8, "field 'iv8' and method 'onViewClicked'");
    holder.iv8 = Utils.castView(view, R.id.iv_8, "field 'iv8'", SimpleDraweeView.class);
    iv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_8, "field 'tv8' and method 'onViewClicked'");
    holder.tv8 = Utils.castView(view, R.id.tv_8, "field 'tv8'", TextView.class);
    tv8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onViewClicked(v);
      }
    });
    // After this line all 28 holder fields are set: four shared views plus three per slot for
    // eight slots.
    holder.loading8 = Utils.findRequiredViewAsType(source, R.id.loading_8, "field 'loading8'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FmContentAdapter.FMViewHolder holder = this.holder;
    // A second call, or one after a failed bind left holder null, throws here before any field is
    // touched.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so a call that starts while this one runs also fails at the
    // check.
    this.holder = null;

    // Nulls all 28 views the constructor assigned; holder code that touches them after unbind will
    // see null rather than a stale view.
    holder.tvTopTitle = null;
    holder.tvSubTitle = null;
    holder.itemDivier = null;
    holder.ivFmMore = null;
    holder.iv1 = null;
    holder.tv1 = null;
    holder.loading1 = null;
    holder.iv2 = null;
    holder.tv2 = null;
    holder.loading2 = null;
    holder.iv3 = null;
    holder.tv3 = null;
    holder.loading3 = null;
    holder.iv4 = null;
    holder.tv4 = null;
    holder.loading4 = null;
    holder.iv5 = null;
    holder.tv5 = null;
    holder.loading5 = null;
    holder.iv6 = null;
    holder.tv6 = null;
    holder.loading6 = null;
    holder.iv7 = null;
    holder.tv7 = null;
    holder.loading7 = null;
    holder.iv8 = null;
    holder.tv8 = null;
    holder.loading8 = null;

    // Listeners must be removed through the saved View fields because the holder's fields are
    // already null; each listener holds the holder, so leaving it attached would keep the holder
    // reachable from the view.
    ivFmMoreView.setOnClickListener(null);
    ivFmMoreView = null;
    iv1View.setOnClickListener(null);
    iv1View = null;
    tv1View.setOnClickListener(null);
    tv1View = null;
    iv2View.setOnClickListener(null);
    iv2View = null;
    tv2View.setOnClickListener(null);
    tv2View = null;
    iv3View.setOnClickListener(null);
    iv3View = null;
    tv3View.setOnClickListener(null);
    tv3View = null;
    iv4View.setOnClickListener(null);
    iv4View = null;
    tv4View.setOnClickListener(null);
    tv4View = null;
    iv5View.setOnClickListener(null);
    iv5View = null;
    tv5View.setOnClickListener(null);
    tv5View = null;
    iv6View.setOnClickListener(null);
    iv6View = null;
    tv6View.setOnClickListener(null);
    tv6View = null;
    iv7View.setOnClickListener(null);
    iv7View = null;
    tv7View.setOnClickListener(null);
    tv7View = null;
    iv8View.setOnClickListener(null);
    iv8View = null;
    tv8View.setOnClickListener(null);
    // The last of the seventeen listeners is detached; the View fields now all read null, matching
    // the cleared holder.
    tv8View = null;
  }
}
