/*
 * Shows one line of loading text with a quit control. Tapping the text calls the listener's
 * onClick and tapping quit calls onQuit, and either tap then hides this card. The listener is
 * optional; without one a tap only hides the card.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class LoadingCardWidget extends BaseCardWidget implements View.OnClickListener {
    private TextView contentView;
    private TextView quitView;

    public LoadingCardWidget(Context context) {
        this(context, null);
    }

    public LoadingCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_loading_msg, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setOnClickListener(this);
        quitView = (TextView) findViewById(R.id.tv_quit);
        quitView.setOnClickListener(this);
    }

    public void setContent(String center) {
        // Null or empty input sets the text to blank, so the previous text never carries over.
        contentView.setText(!TextUtils.isEmpty(center) ? center : "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_content) {
            if (listener != null){
                listener.onClick();
            }
            // Only this card is hidden; the HomeCardContainer's own visibility is not changed
            // here.
            setVisibility(GONE);
        }
        // The two ids differ, so at most one of these branches runs per click.
        if (v.getId() == R.id.tv_quit) {
            if (listener != null){
                listener.onQuit();
            }
            setVisibility(GONE);
        }
    }

    /**
     * Null until setOnClickLoadingListener is called; each branch of onClick checks it before use.
     */
    private LoadingClickListener listener;

    public void setOnClickLoadingListener(LoadingClickListener listener) {
        this.listener = listener;
    }

    public interface LoadingClickListener {
        /**
         * 点击加载中文本
         */
        void onClick();
        void onQuit();
    }
}
