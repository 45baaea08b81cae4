/*
 * Frame used as the menu popup's content: a translucent black backdrop with a white row of
 * equal-width text items pinned to the bottom. A tap on the backdrop calls the stored dismiss
 * listener. A tap on an item reports the item's value through the options' click listener.
 */
package com.dorbevan.lanrovio.jshare.uitool;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Content of MenuPopupWindow: a dimmed screen with a row of items at the bottom (two rows' worth of
 * height in portrait). A tap outside the row dismisses it.
 */
class JGActionFrame extends FrameLayout {
    private PopupWindow.OnDismissListener onDismissListener;

    JGActionFrame(Context context) {
        super(context);
        // Alpha 0x99 is 153 of 255, about 60% opaque black.
        setBackgroundColor(0x99000000);
        // Item views take their own taps, so only taps on the backdrop reach this listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        onDismissListener = listener;
    }

    void setItems(List<MenuItem> items, final MenuOptions options) {
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundColor(Color.WHITE);
        // Example: at density 2.0 the row is 240 px tall in portrait and 160 px in landscape.
        int height = (int) (getResources().getDisplayMetrics().density * (options.isLandscape() ? 80 : 120));
        for (final MenuItem item : items) {
            TextView view = new TextView(getContext());
            view.setText(item.getText());
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up at click time, so a listener set on the options after setItems is
                    // still used.
                    if (options.getOnItemClickListener() != null) {
                        options.getOnItemClickListener().onClick(item.getValue());
                    }
                }
            });
            // Zero width with weight 1 splits the row evenly: three items get a third each.
            row.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Each call adds another row, so calling setItems twice stacks two rows at the bottom.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }
}
