/*
 * Connects the views of one inflated six-tile row to the fields of MainMusicAdapter.ItemViewHolder
 * and sends the row's clicks to it. The constructor looks up each required id in source, casts it
 * to the field's type and stores it on target. For every image and title it also keeps the view in
 * a private field and attaches a listener that forwards to target.onViewClicked. unbind reverses
 * both steps, and it can run only once because it clears target first.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.R;

public class MainMusicAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder that receives the views; it is set to null by unbind, and that null is what marks
     * this binding as already cleared.
     */
    private MainMusicAdapter.ItemViewHolder target;

    /**
     * Only the twelve clickable views are kept here, so unbind can detach their listeners;
     * counters and spinners have no listener and need no field.
     */
    private View iv1Click;
    private View tv1Click;
    private View iv2Click;
    private View tv2Click;
    private View iv3Click;
    private View tv3Click;
    private View iv4Click;
    private View tv4Click;
    private View iv5Click;
    private View tv5Click;
    private View iv6Click;
    private View tv6Click;

    @UiThread
    public MainMusicAdapter$ItemViewHolder_ViewBinding(final MainMusicAdapter.ItemViewHolder target,
            View source) {
        this.target = target;

        View view;
        // findRequiredView throws IllegalStateException when the id is not present under source,
        // and puts this description into the message so the missing field is named.
        view = Utils.findRequiredView(source, R.id.iv_1, "field 'iv1' and method 'onViewClicked'");
        // castView fails with IllegalStateException if the view found is not a SimpleDraweeView,
        // so the layout and the field type must stay in step.
        target.iv1 = Utils.castView(view, R.id.iv_1, "field 'iv1'", SimpleDraweeView.class);
        iv1Click = view;
        // The debouncing listener drops a repeated click that arrives before the next frame, so a
        // double tap is handled once; all twelve listeners call the same onViewClicked, which
        // tells the tiles apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views without a click handler are found and cast in one call, with the same exceptions
        // on a missing or wrongly typed view.
        target.count1 = Utils.findRequiredViewAsType(source, R.id.count_1, "field 'count1'", TextView.class);
        target.loading1 = Utils.findRequiredViewAsType(source, R.id.loading_1, "field 'loading1'", ImageView.class);
        // The local view variable is reused for the title; the image view is already held in
        // iv1Click, so overwriting it loses nothing.
        view = Utils.findRequiredView(source, R.id.tv_1, "field 'tv1' and method 'onViewClicked'");
        target.tv1 = Utils.castView(view, R.id.tv_1, "field 'tv1'", TextView.class);
        tv1Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_2, "field 'iv2' and method 'onViewClicked'");
        target.iv2 = Utils.castView(view, R.id.iv_2, "field 'iv2'", SimpleDraweeView.class);
        iv2Click = view;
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
        tv2Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_3, "field 'iv3' and method 'onViewClicked'");
        target.iv3 = Utils.castView(view, R.id.iv_3, "field 'iv3'", SimpleDraweeView.class);
        iv3Click = view;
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
        tv3Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_4, "field 'iv4' and method 'onViewClicked'");
        target.iv4 = Utils.castView(view, R.id.iv_4, "field 'iv4'", SimpleDraweeView.class);
        iv4Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.count4 = Utils.findRequiredViewAsType(source, R.id.count_4, "field 'count4'", TextView.class);
        target.loading4 = Utils.findRequiredViewAsType(source, R.id.loading_4, "field 'loading4'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_4, "field 'tv4' and method 'onViewClicked'");
        target.tv4 = Utils.castView(view, R.id.tv_4, "field 'tv4'", TextView.class);
        tv4Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_5, "field 'iv5' and method 'onViewClicked'");
        target.iv5 = Utils.castView(view, R.id.iv_5, "field 'iv5'", SimpleDraweeView.class);
        iv5Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.loading5 = Utils.findRequiredViewAsType(source, R.id.loading_5, "field 'loading5'", ImageView.class);
        target.count5 = Utils.findRequiredViewAsType(source, R.id.count_5, "field 'count5'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_5, "field 'tv5' and method 'onViewClicked'");
        target.tv5 = Utils.castView(view, R.id.tv_5, "field 'tv5'", TextView.class);
        tv5Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_6, "field 'iv6' and method 'onViewClicked'");
        target.iv6 = Utils.castView(view, R.id.iv_6, "field 'iv6'", SimpleDraweeView.class);
        iv6Click = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.loading6 = Utils.findRequiredViewAsType(source, R.id.loading_6, "field 'loading6'", ImageView.class);
        target.count6 = Utils.findRequiredViewAsType(source, R.id.count_6, "field 'count6'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_6, "field 'tv6' and method 'onViewClicked'");
        target.tv6 = Utils.castView(view, R.id.tv_6, "field 'tv6'", TextView.class);
        tv6Click = view;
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
        MainMusicAdapter.ItemViewHolder target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind each
        // binding exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared before the holder's fields, so the binding counts as unbound even
        // if a later step fails.
        this.target = null;

        // Nulling the holder's fields drops its references to the row's views, so the holder no
        // longer holds them.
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
        target.iv4 = null;
        target.count4 = null;
        target.loading4 = null;
        target.tv4 = null;
        target.iv5 = null;
        target.loading5 = null;
        target.count5 = null;
        target.tv5 = null;
        target.iv6 = null;
        target.loading6 = null;
        target.count6 = null;
        target.tv6 = null;

        // Each anonymous listener captures target; setting the listener to null breaks the link
        // from the view to the holder before the view field itself is dropped.
        iv1Click.setOnClickListener(null);
        iv1Click = null;
        tv1Click.setOnClickListener(null);
        tv1Click = null;
        iv2Click.setOnClickListener(null);
        iv2Click = null;
        tv2Click.setOnClickListener(null);
        tv2Click = null;
        iv3Click.setOnClickListener(null);
        iv3Click = null;
        tv3Click.setOnClickListener(null);
        tv3Click = null;
        iv4Click.setOnClickListener(null);
        iv4Click = null;
        tv4Click.setOnClickListener(null);
        tv4Click = null;
        iv5Click.setOnClickListener(null);
        iv5Click = null;
        tv5Click.setOnClickListener(null);
        tv5Click = null;
        iv6Click.setOnClickListener(null);
        iv6Click = null;
        tv6Click.setOnClickListener(null);
        tv6Click = null;
    }
}
