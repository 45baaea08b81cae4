/*
 * Shows a question/answer card either as one text line or as separate question and answer lines,
 * with an optional seven-second countdown on the confirm button. Both setCardQAInfo variants reset
 * which sections are visible, pick the header background from the theme flag, show the card and
 * then start or cancel the shared CountDownHelper. Taps on quit, cancel and confirm, and the
 * countdown running out, are all reported through one OnQAActionListener. Hiding the card with
 * GONE stops the countdown.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.utils.CountDownHelper;

public class QACardWidget extends BaseCardWidget implements View.OnClickListener {

    private TextView quitTv;
    private TextView cancelTv;
    private TextView confirmTv;
    private View commandLayout;
    private TextView contentTv;
    private LinearLayout contentLayout;
    private TextView content1Tv;
    private TextView content2Tv;
    /**
     * Optional: every path that calls it checks for null first, so a card with no listener just
     * ignores taps and timeouts.
     */
    private OnQAActionListener listener;
    private ConstraintLayout cardHeadLayout;
    private TextView titleTv;
    /**
     * One timer per card, reused across setCardQAInfo calls, so a new message restarts the same
     * instance rather than creating another.
     */
    private CountDownHelper countdownTimer;

    public QACardWidget(@NonNull Context context) {
        this(context, null);
    }

    public QACardWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before the lookups below, or findViewById would return null.
        inflate(context, R.layout.layout_card_qa, this);
        cardHeadLayout = findViewById(R.id.cl_card_qa_head);
        titleTv = findViewById(R.id.tv_titile);
        contentTv = findViewById(R.id.tv_content);
        quitTv = findViewById(R.id.tv_quit);
        commandLayout = findViewById(R.id.ll_command);
        quitTv.setOnClickListener(this);
        cancelTv = findViewById(R.id.tv_cancel);
        cancelTv.setOnClickListener(this);
        confirmTv = findViewById(R.id.tv_confirm);
        confirmTv.setOnClickListener(this);
        contentLayout = findViewById(R.id.ll_content);
        content1Tv = findViewById(R.id.tv_content_1);
        content2Tv = findViewById(R.id.tv_content_2);
        countdownTimer = new CountDownHelper();
        // Attached once here, so every countdown this card starts reports to CountdownCallback.
        countdownTimer.setListener(new CountdownCallback());
    }

    public void setCardQAInfo(String msg, boolean autoclose, boolean qaTheme) {
        // A null or empty message returns before anything changes, leaving the card as it was,
        // including any countdown already running.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Resets to the single-text layout: buttons and two-line block hidden, single text view
        // shown. Autoclose re-shows the buttons below.
        commandLayout.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        contentTv.setVisibility(VISIBLE);
        if (qaTheme) {
            cardHeadLayout.setBackgroundResource(R.drawable.ic_home_head_card_night);
        } else {
            cardHeadLayout.setBackgroundResource(R.drawable.ic_home_head_card);
        }
        setVisibility(VISIBLE);
        // With autoclose, the buttons are shown and the label counts down from 7 seconds, then
        // confirms. Without it, the card only shows the text and any running countdown stops.
        if (autoclose) {
            commandLayout.setVisibility(VISIBLE);
            confirmTv.setText(String.format(getContext().getString(R.string.dialog_cutdown), 7));
            startCountdown();
        } else {
            countdownTimer.cancel();
        }
        String content = msg;
        // Only the two exact placeholder messages are rendered as HTML so their trailing dots get
        // a font colour. Any other text is set as plain text, so markup in it is shown literally.
        if ("问：...".equalsIgnoreCase(msg)) {
            content = "问：<font color=\"#0DD0A5\">...</font>";
            contentTv.setText(Html.fromHtml(content));
        } else if ("答：...".equalsIgnoreCase(msg)) {
            content = "答：<font color=\"#0DD0A5\">...</font>";
            contentTv.setText(Html.fromHtml(content));
        } else {
            contentTv.setText(content);

        }

    }

    /**
     * Both parts must be non-empty; if either is null or empty the call does nothing.
     */
    public void setCardQAInfo(String question, String answer, boolean autoclose, boolean qaTheme) {
        if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
            return;
        }
        commandLayout.setVisibility(GONE);
        // The reverse of the one-line layout: the two-line block is shown and the single text view
        // is hidden.
        contentLayout.setVisibility(VISIBLE);
        contentTv.setVisibility(GONE);
        if (qaTheme) {
            cardHeadLayout.setBackgroundResource(R.drawable.ic_home_head_card_night);
        } else {
            cardHeadLayout.setBackgroundResource(R.drawable.ic_home_head_card);
        }
        setVisibility(VISIBLE);
        if (autoclose) {
            commandLayout.setVisibility(VISIBLE);
            confirmTv.setText(String.format(getContext().getString(R.string.dialog_cutdown), 7));
            startCountdown();
        } else {
            countdownTimer.cancel();
        }

        content1Tv.setText(question);
        content2Tv.setText(answer);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE cancels. INVISIBLE leaves the timer running, so onFinish can still confirm
        // while the card is not visible. The check also runs when an ancestor's visibility
        // changes, since changedView is not compared.
        if (visibility == GONE) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quit) {
            if (listener != null) {
                listener.onQuit();
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        } else if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    private void startCountdown() {
        // 7000 ms matches the 7 written into the confirm label before the first tick arrives.
        countdownTimer.startCountDown(7000);
    }

    public void setOnViewClickListener(OnQAActionListener listener) {
        this.listener = listener;
    }

    private class CountdownCallback implements CountDownHelper.CountDownListener {
        @Override
        public void onTick(int second) {
            // A tick of 0 is shown as 1, so the label never reads zero; for example, ticks 2, 1, 0
            // display 2, 1, 1.
            if (second == 0) {
                second = 1;
            }
            confirmTv.setText(String.format(getContext().getString(R.string.dialog_cutdown), second));
        }

        @Override
        public void onFinish(String type) {
            // Timing out counts as a confirm, exactly like tapping the confirm button; the type
            // argument is not used.
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }


    public interface OnQAActionListener {
        void onQuit();

        void onCancel();

        void onConfirm();
    }
}
