/*
 * Shows one message with a quit control. Tapping either the message or quit notifies the optional
 * OnSingleMsgClickListener and then hides the card.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class SingleMsgCardWidget extends BaseCardWidget implements View.OnClickListener {

    private TextView quitTv;
    private TextView contentTv;
    private OnSingleMsgClickListener listener;

    public SingleMsgCardWidget(@NonNull Context context) {
        this(context, null);
    }

    public SingleMsgCardWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_singlemsg, this);
        contentTv = findViewById(R.id.tv_content);
        quitTv = findViewById(R.id.tv_quit);
        contentTv.setOnClickListener(this);
        quitTv.setOnClickListener(this);
    }

    public void setContent(String content) {
        // Null becomes an empty string, so the previous message is cleared rather than kept.
        contentTv.setText(TextUtils.isEmpty(content) ? "" : content);
    }


    @Override
    public void onClick(View v) {
        // The listener runs before the card hides, so it still sees the card visible. A view has
        // one id, so at most one of these two ifs runs per tap.
        if (v.getId() == R.id.tv_content) {
            if (listener != null) {
                listener.onContentClick();
            }
            // Hidden even when no listener is set.
            setVisibility(GONE);
        }
        if (v.getId() == R.id.tv_quit) {
            if (listener != null) {
                listener.onQuitClick();
            }
            setVisibility(GONE);
        }
    }


    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnSilgeClickListener(OnSingleMsgClickListener listener) {
        this.listener = listener;
    }

    public interface OnSingleMsgClickListener {
        void onContentClick();

        void onQuitClick();
    }
}
