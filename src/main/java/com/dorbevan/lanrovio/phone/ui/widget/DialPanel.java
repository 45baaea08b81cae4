/*
 * Shows dial and cancel buttons and, once started, a countdown label on the dial button. Clicks
 * and the countdown's end are forwarded to one DialActionListener. startCount labels the button
 * with 6 and, after 2500 ms on the main thread, starts a CountDownHelper with 6000. Each helper
 * tick rewrites the label, and its finish is forwarded with a ratio string. stopCount undoes
 * either stage.
 */
package com.dorbevan.lanrovio.phone.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.utils.CountDownHelper;

public class DialPanel extends ConstraintLayout {

    private Button dialButton;
    private Button cancelButton;
    private Context context;
    private DialActionListener listener;
    /**
     * Bound to the main looper, so the delayed countdown start runs on the UI thread whichever
     * thread calls startCount.
     */
    private Handler handler;
    private CountDownTask countDownTask;
    private CountDownHelper countDownTimer;
    /**
     * When false, ticks stop changing the button text, but onFinish still reaches the listener.
     */
    private boolean countTextEnabled = true;

    public DialPanel(Context context) {
        this(context, null);
    }

    public DialPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
        // Inflation must come before the findViewById calls below, because both buttons live in
        // the inflated layout.
        View.inflate(context, R.layout.layout_dialpanel, this);
        dialButton = (Button) findViewById(R.id.ib_dial);
        cancelButton = (Button) findViewById(R.id.ib_cancel);
        countDownTimer = new CountDownHelper();
        countDownTask = new CountDownTask();
        // The callback is set once here, and every startCount/stopCount cycle reuses the same
        // helper and task.
        countDownTimer.setListener(new TimerCallback());
        dialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDial();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
    }

    /**
     * Sets the one listener for dial clicks, cancel clicks and countdown finish; null silences all
     * three, since each call site checks for null.
     */
    public void setOnCountDownFinishListener(DialActionListener listener) {
        this.listener = listener;
    }

    public void startCount() {
        // Shows 6 right away, so the label is filled during the 2500 ms wait before the helper
        // starts and ticks.
        dialButton.setText(String.format(getContext().getString(R.string.phone_dial_cutdown), 6));
        handler.postDelayed(countDownTask, 2500);
        Logger.d("DialPanel", "startCount ...");
    }

    public void stopCount() {
        // Removing the pending task covers a stop in the first 2500 ms, before the helper has
        // started; cancel covers a stop after it has started.
        handler.removeCallbacks(countDownTask);
        countDownTimer.cancel();
        Logger.d("DialPanel", "stopCount ...");
    }

    private class TimerCallback implements CountDownHelper.CountDownListener {
        @Override
        public void onTick(int countdown) {
            if (countTextEnabled) {
                // Never show zero on the button; the last visible value is 1.
                countdown = countdown == 0 ? 1 : countdown;
                dialButton.setText(String.format(getContext().getString(R.string
                        .phone_dial_cutdown), countdown));
            }
        }

        @Override
        public void onFinish(String ratio) {
            Logger.d("DialPanel", "CountDown Timer finish!");
            if (listener != null) {
                // The ratio string from the helper is passed on unchanged.
                listener.onCountDownFinish(ratio);
            }
        }
    }

    class CountDownTask implements Runnable {
        @Override
        public void run() {
            countDownTimer.startCountDown(6000);
        }
    }

    public interface DialActionListener {
        void onDial();

        void onCountDownFinish(String ratio);

        void onCancel();
    }
}
