/*
 * Builds a self-inflating tile that shows a name, a cover image loaded through ImageLoader2, and a
 * loading icon that spins while buffering. The constructor inflates the layout, looks up the child
 * views and prepares an endlessly repeating rotation animator. setBuffering starts or pauses that
 * animator. Taps on the content container are forwarded to an optional ItemClickListener.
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
import com.dorbevan.lanrovio.music.playlist.ImageLoader2;

public class QplayMusicItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Callback for taps on the tile; it carries no arguments, so the owner must know which item it
     * registered on.
     */
    public interface ItemClickListener {
        void onClick();
    }

    private TextView nameText;
    private SimpleDraweeView coverImage;
    private ImageView loadingIcon;
    private ItemClickListener itemClickListener;

    /**
     * Created once per view and reused by every setBuffering call.
     */
    ObjectAnimator loadingAnimator;

    public QplayMusicItemView(Context context) {
        this(context, null);
    }

    public QplayMusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qplay_more_item_view, this, true);
        //noinspection ConstantConditions
        ConstraintLayout clContent = (ConstraintLayout) findViewById(R.id.cl_content);
        nameText = (TextView) findViewById(R.id.tv_list_name);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_music_pic);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);
        // Rotation from 0 to 360 degrees, one linear 900 ms turn, repeated forever until paused.
        loadingAnimator = ObjectAnimator.ofPropertyValuesHolder(loadingIcon,
                PropertyValuesHolder.ofFloat("rotation", 0f, 360f));
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(900);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Only the content container is clickable here; taps elsewhere in the tile are not
        // forwarded.
        clContent.setOnClickListener(this);
    }

    public void setName(String name) {
        // Null and empty names both become "", which clears any earlier text.
        nameText.setText(TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * Hiding uses INVISIBLE, so the icon keeps its layout space, and the animator is paused rather
     * than cancelled.
     */
    public void setBuffering(boolean buffering) {
        if (buffering) {
            loadingIcon.setVisibility(VISIBLE);
            loadingAnimator.start();
        } else {
            loadingIcon.setVisibility(INVISIBLE);
            loadingAnimator.pause();
        }
    }

    public void setImage(String url) {
        ImageLoader2.loadImage("MusicMoreItemView",url,coverImage);
    }

    @Override
    public void onClick(View view) {
        // Ignores the tap when no listener has been set.
        if (view.getId() == R.id.cl_content) {
            if (itemClickListener != null) {
                itemClickListener.onClick();
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }
}
