// Stand-in for BubbleSeekBar (com.xw.repo, not served): a seek bar with section marks and texts and a bubble showing the value while dragging.
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BubbleSeekBar extends View {
    private final ConfigBuilder mConfig = new ConfigBuilder(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] mLocation = new int[2];
    private final float mDensity;
    private float mProgress;
    private boolean mDragging;
    private PopupWindow mBubble;
    private OnProgressChangedListener mListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public ConfigBuilder getConfigBuilder() {
        return mConfig;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mConfig.min, Math.min(mConfig.max, progress));
        invalidate();
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mListener = listener;
    }

    /** Called while a scrolling parent moves this view, so the bubble stays over the thumb. */
    public void correctOffsetWhenContainerOnScrolling() {
        getLocationOnScreen(mLocation);
        if (mBubble != null && mBubble.isShowing()) placeBubble();
    }

    private float radius() {
        return (mDragging ? 10 : 8) * mDensity;
    }

    private float trackLeft() {
        return getPaddingLeft() + 10 * mDensity;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 10 * mDensity;
    }

    private float thumbX() {
        return trackLeft() + (trackRight() - trackLeft()) * (mProgress - mConfig.min) / (mConfig.max - mConfig.min);
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float h = 20 * mDensity + (mConfig.showSectionText ? sp(mConfig.sectionTextSize) + 6 * mDensity : 0);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + 10 * mDensity;
        float left = trackLeft(), right = trackRight(), x = thumbX();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(mConfig.trackColor);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(x, y, right, y, mPaint);
        mPaint.setColor(mConfig.secondTrackColor);
        mPaint.setStrokeWidth(4 * mDensity);
        canvas.drawLine(left, y, x, y, mPaint);
        mPaint.setTextSize(sp(mConfig.sectionTextSize));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= mConfig.sectionCount; i++) {
            float sx = left + (right - left) * i / mConfig.sectionCount;
            if (mConfig.showSectionMark) {
                mPaint.setColor(sx <= x ? mConfig.secondTrackColor : mConfig.trackColor);
                canvas.drawCircle(sx, y, 3 * mDensity, mPaint);
            }
            boolean end = i == 0 || i == mConfig.sectionCount;
            // Position 0 draws the end texts below the track here, as 1 does; in the library, 0
            // puts them beside the two ends of the track instead.
            if (mConfig.showSectionText && (end || mConfig.sectionTextPosition == 2)) {
                float value = mConfig.min + (mConfig.max - mConfig.min) * i / mConfig.sectionCount;
                mPaint.setColor(mConfig.sectionTextColor);
                canvas.drawText(String.valueOf(Math.round(value)), sx, y + 10 * mDensity + 4 * mDensity + sp(mConfig.sectionTextSize), mPaint);
            }
        }
        mPaint.setColor(mConfig.thumbColor);
        canvas.drawCircle(x, y, radius(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                getLocationOnScreen(mLocation);
                // falls through
            case MotionEvent.ACTION_MOVE:
                float ratio = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
                setProgress(mConfig.min + (mConfig.max - mConfig.min) * ratio);
                showBubble();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mBubble != null) mBubble.dismiss();
                invalidate();
                if (mListener != null) mListener.getProgressOnActionUp(this, getProgress(), mProgress);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showBubble() {
        if (mBubble == null) {
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            int size = (int) (44 * mDensity);
            mBubble = new PopupWindow(text, size, size);
        }
        TextView text = (TextView) mBubble.getContentView();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(mConfig.bubbleColor);
        text.setBackground(circle);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mConfig.bubbleTextSize);
        // The bubble always shows the rounded whole value, while the library can show a float
        // value when set to float type.
        text.setText(String.valueOf(getProgress()));
        if (mBubble.isShowing()) placeBubble();
        else if (getWindowToken() != null) mBubble.showAtLocation(this, Gravity.NO_GRAVITY, bubbleX(), bubbleY());
    }

    private int bubbleX() {
        return (int) (mLocation[0] + thumbX() - mBubble.getWidth() / 2f);
    }

    private int bubbleY() {
        return mLocation[1] - mBubble.getHeight();
    }

    private void placeBubble() {
        mBubble.update(bubbleX(), bubbleY(), -1, -1);
    }

    /**
     * The library's listener also has onProgressChanged and getProgressOnFinally callbacks; this
     * stub's has only the action-up one, so a listener hears of a change only when a drag ends or
     * is cancelled, never on setProgress.
     */
    public interface OnProgressChangedListener {
        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);
    }

    public abstract static class OnProgressChangedListenerAdapter implements OnProgressChangedListener {
        @Override
        public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        }
    }

    public static class ConfigBuilder {
        private final BubbleSeekBar mSeekBar;
        float min = 0;
        float max = 100;
        float progress;
        int sectionCount = 10;
        int trackColor = Color.LTGRAY;
        int secondTrackColor = Color.BLUE;
        int thumbColor = Color.BLUE;
        int bubbleColor = Color.BLUE;
        int bubbleTextSize = 14;
        int sectionTextColor = Color.GRAY;
        int sectionTextSize = 14;
        boolean showSectionText;
        boolean showSectionMark;
        int sectionTextPosition;

        ConfigBuilder(BubbleSeekBar seekBar) {
            mSeekBar = seekBar;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = Math.max(1, sectionCount);
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        public ConfigBuilder bubbleColor(int color) {
            bubbleColor = color;
            return this;
        }

        public ConfigBuilder bubbleTextSize(int sp) {
            bubbleTextSize = sp;
            return this;
        }

        public ConfigBuilder sectionTextColor(int color) {
            sectionTextColor = color;
            return this;
        }

        public ConfigBuilder sectionTextSize(int sp) {
            sectionTextSize = sp;
            return this;
        }

        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        public ConfigBuilder showSectionMark() {
            showSectionMark = true;
            return this;
        }

        /** 0 and 1: texts at the two ends only; 2: a text below every section mark. */
        public ConfigBuilder sectionTextPosition(int position) {
            sectionTextPosition = position;
            return this;
        }

        public void build() {
            mSeekBar.setProgress(progress);
            mSeekBar.requestLayout();
        }
    }
}
