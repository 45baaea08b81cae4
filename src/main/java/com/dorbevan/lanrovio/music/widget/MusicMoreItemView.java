/*
 * A list row that inflates its own layout and shows a name, an icon chosen by an integer type and
 * a spinning loading indicator. Taps on its content area go to a single ItemClickListener. The
 * rotation animator is built once in the constructor, and setBuffering only starts or pauses it.
 */
package com.dorbevan.lanrovio.music.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dorbevan.lanrovio.music.R;

/**
 * @Class MusicMoreItemView
 * @Desc 音乐更多item
 */

public class MusicMoreItemView extends LinearLayout implements View.OnClickListener{
    private TextView nameView;
    private SimpleDraweeView coverView;
    private ImageView loadingView;

    private ItemClickListener itemClickListener;

    ObjectAnimator loadingAnimator;

    public MusicMoreItemView(Context context) {
        this(context, null);
    }

    public MusicMoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the lookups below find its children; only the
        // content area, not the whole row, receives clicks.
        LayoutInflater.from(context).inflate(R.layout.qplay_more_item_view, this, true);
        ConstraintLayout contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
        nameView = (TextView) findViewById(R.id.tv_list_name);
        coverView = (SimpleDraweeView) findViewById(R.id.iv_music_pic);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        contentLayout.setOnClickListener(this);

        // Explicit start and end values make each turn run from 0 to 360. With
        // 900 ms per turn, a linear interpolator and infinite restarts, the spinner turns at a
        // steady 400 degrees per second until paused.
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingView,
                PropertyValuesHolder.ofFloat("rotation", 0f, 360f));
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(900);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setName(String name) {
        // Null or empty names are written as an empty string, which clears the text.
        nameView.setText(!TextUtils.isEmpty(name) ? name : "");
    }

    public void setImage(int type) {
        setIconForType("MusicMoreItemView", type, coverView);
    }

    /**
     * Type 0 and type 1 each have their own drawable; every other value, negative ones included,
     * falls to the third. The tag is set on the given view in all three cases, and a null view
     * makes the call do nothing.
     */
    public void setIconForType(Object tag, int type, SimpleDraweeView coverView) {
        if (coverView == null) {
            return;
        }
        if (type == 0) {
            coverView.setImageResource(R.drawable.ic_music_like);
            coverView.setTag(tag);
        } else if (type == 1) {
            coverView.setImageResource(R.drawable.ic_music_self_built);
            coverView.setTag(tag);
        } else {
            coverView.setImageResource(R.drawable.ic_music_collection);
            coverView.setTag(tag);
        }
    }

    /**
     * Showing the indicator calls start and hiding it pauses the animator; the view is made
     * INVISIBLE, not GONE, so the row keeps its layout size.
     */
    public void setBuffering(boolean buffering) {
        if (buffering) {
            loadingView.setVisibility(VISIBLE);
            loadingAnimator.start();
        } else {
            loadingView.setVisibility(INVISIBLE);
            loadingAnimator.pause();
        }
    }

    @Override
    public void onClick(View v) {
        // The id check limits the callback to the content area; with no listener set, a tap is
        // ignored.
        if (v.getId() == R.id.cl_content && itemClickListener != null) {
            itemClickListener.onClick();
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onClick();
    }
}
