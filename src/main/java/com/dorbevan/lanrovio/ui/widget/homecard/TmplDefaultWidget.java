/*
 * Shows a plain template card. bind fills the dialog title, title and source icon through the
 * TmplAbstractWidget helpers, and the quit control notifies an optional OnQuitListener and then
 * hides the card.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.ui.R;

public class TmplDefaultWidget extends TmplAbstractWidget implements View.OnClickListener{

    private ImageView iconView;
    private TextView dlgTitleTv;
    private TextView titleTv;
    private OnQuitListener listener;

    public TmplDefaultWidget(Context context) {
        this(context,null);
    }

    public TmplDefaultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_tmpl_default, this);
        iconView = findViewById(R.id.iv_icon);
        dlgTitleTv = findViewById(R.id.tv_dlg_title);
        titleTv = findViewById(R.id.tv_title);
        findViewById(R.id.tv_quit).setOnClickListener(this);
    }

    @Override
    TextView getTitleTv() {
        return titleTv;
    }

    @Override
    TextView getDlgTv() {
        return dlgTitleTv;
    }

    @Override
    ImageView getIconView() {
        return iconView;
    }


    public void bind(TmplDefault tmpl){
        setDlgTitle(tmpl);
        // Uses the display text, falling back to the tts text when the display text is null or
        // empty.
        setTitle(TextUtils.isEmpty(tmpl.getText())?tmpl.getTts():tmpl.getText());
        setIcon(tmpl.getSource());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quit) {
            if (listener != null) {
                listener.onQuit();
            }
            // Hidden even when no listener is set.
            setVisibility(GONE);
        }
    }

    /**
     * Overloads View.setOnClickListener with an OnQuitListener parameter, so the view's own click
     * handling is unaffected.
     */
    public void setOnClickListener(OnQuitListener listener) {
        this.listener = listener;
    }


    public interface OnQuitListener {
        void onQuit();
    }


}
