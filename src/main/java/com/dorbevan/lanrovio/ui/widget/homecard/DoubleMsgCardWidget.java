/*
 * Shows two rows of tappable words with a quit control. Each row is rebuilt by splitting a string
 * on single spaces and adding one text view per piece to a row from the inflated layout. A tap on
 * any word sends its text, with double quotes stripped, to the registered DoubleMsgClickListener.
 * A tap on the quit view calls onQuit and hides the card. The listener is set apart from the
 * content and may stay null, in which case word taps do nothing and quit only hides the card.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.lanrovio.ui.MaterialTextView;
import com.dorbevan.lanrovio.ui.R;

public class DoubleMsgCardWidget extends BaseCardWidget implements View.OnClickListener {
    private TextView quitView;
    private LinearLayout content1Layout;
    private LinearLayout content2Layout;

    public DoubleMsgCardWidget(Context context) {
        this(context, null);
    }

    public DoubleMsgCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so the following findViewById calls look up its
        // rows and quit view.
        inflate(context, R.layout.layout_card_doublemsg, this);
        content1Layout = (LinearLayout) findViewById(R.id.ll_content1);
        content2Layout = (LinearLayout) findViewById(R.id.ll_content2);
        quitView = (TextView) findViewById(R.id.tv_quit);
        // Quit clicks share onClick with the word views and are told apart there by the tv_quit
        // id.
        quitView.setOnClickListener(this);
    }

    public void setContent1(String content) {
        // Null or empty content leaves the row's previous words in place; only non-empty content
        // clears and rebuilds the row.
        if (!TextUtils.isEmpty(content)) {
            content1Layout.removeAllViews();
            // Splitting "play some jazz" gives three pieces and so three views; consecutive spaces
            // yield empty pieces and empty views.
            String[] tmp = content.split(" ");
            for (int i = 0; i < tmp.length; i++){
                MaterialTextView tv = new MaterialTextView(getContext());
                tv.setTextAppearance(getContext(), R.style.XXLargeBlackText);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tmp[i]);
                // Generated word views do not carry the tv_quit id, so their clicks take the word
                // branch of onClick.
                tv.setOnClickListener(this);
                // The first word keeps default layout params, and each later word gets a 10dp left
                // margin, so spacing appears only between words.
                if(i == 0){
                }else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DisplayUtils.dp2px(getContext(),10.0F);
                    tv.setLayoutParams(params);
                }
                content1Layout.addView(tv);
            }
        }
    }

    /**
     * Same rebuild as setContent1, applied to the second row.
     */
    public void setContent2(String content) {
        if (!TextUtils.isEmpty(content)) {
            content2Layout.removeAllViews();
            String[] tmp = content.split(" ");
            for (int i = 0; i < tmp.length; i++){
                MaterialTextView tv = new MaterialTextView(getContext());
                tv.setTextAppearance(getContext(), R.style.XXLargeBlackText);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tmp[i]);
                tv.setOnClickListener(this);
                if(i == 0){
                }else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.leftMargin = DisplayUtils.dp2px(getContext(),10.0F);
                    tv.setLayoutParams(params);
                }
                content2Layout.addView(tv);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quit) {
            if (listener != null){
                listener.onQuit();
            }
            // The card hides itself after notifying the listener, and it also hides when no
            // listener is set.
            setVisibility(GONE);
        } else {
            // Clicks from views that are not TextViews, or that arrive while no listener is set,
            // are ignored.
            if (listener != null && v instanceof TextView) {
                TextView target = (TextView) v;
                // Every double-quote character is removed, so a word shown as "Jazz" in quotes
                // reaches the listener as Jazz.
                listener.onClick(target.getText().toString().replaceAll("\"",""));
            }
        }
    }

    /**
     * Null until setOnClickDoubleListener is called; onClick checks it before each use.
     */
    private DoubleMsgClickListener listener;

    public void setOnClickDoubleListener(DoubleMsgClickListener listener) {
        this.listener = listener;
    }

    public interface DoubleMsgClickListener {
        /**
         * 点击副标题文本
         */
        void onClick(String content);

        void onQuit();
    }


}
