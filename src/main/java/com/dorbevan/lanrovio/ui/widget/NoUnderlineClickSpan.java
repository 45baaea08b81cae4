/*
 * Clickable text span that keeps the paint's link colour but turns off the underline; its click
 * handler does nothing.
 */
package com.dorbevan.lanrovio.ui.widget;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dorbevan.aibase.common.Logger;

public class NoUnderlineClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        Logger.d("NoUnderlineClickSpan", "updateDrawState() called with: ds = [" + ds + "]");
        // Every draw-state update is logged before the colour and underline are set.
        ds.setColor( ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {

    }
}
