/*
 * Film order confirmation card built on the header handling of TmplAbstractWidget, with pay and
 * quit controls. Taps on either control are reported through an optional OnFilmConfirmListener.
 * Pay also disables its own control, while quit hides the whole card after notifying.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.lanrovio.ui.R;

public class TmplFilmConfirmCardWidget extends TmplAbstractWidget implements View.OnClickListener {

    private TextView filmNameTv;
    private TextView showTimeTv;
    private TextView cinemaNameTv;
    private TextView seatNamesTv;
    private TextView go2payTv;
    private OnFilmConfirmListener listener;

    private ImageView iconView;
    private TextView dlgTitleTv;
    private TextView titleTv;
    private TextView tipTv;

    public TmplFilmConfirmCardWidget(Context context) {
        this(context, null);
    }

    public TmplFilmConfirmCardWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_tmpl_film_confirm, this);
        iconView = findViewById(R.id.iv_icon);
        dlgTitleTv = findViewById(R.id.tv_dlg_title);
        titleTv = findViewById(R.id.tv_title);
        filmNameTv = findViewById(R.id.tv_filmName);
        showTimeTv = findViewById(R.id.tv_showTime);
        cinemaNameTv = findViewById(R.id.tv_cinemaName);
        seatNamesTv = findViewById(R.id.tv_seatNames);
        go2payTv = findViewById(R.id.tv_go2pay);
        tipTv = findViewById(R.id.tv_tip);
        findViewById(R.id.tv_go2pay).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_go2pay) {
            // Made unclickable before notifying, so a second tap cannot raise another onPay;
            // nothing in this class makes it clickable again.
            v.setClickable(false);
            if (listener != null) {
                listener.onPay();
            }
        }
        // A view has one id, so only one of these two ifs runs per tap.
        if (v.getId() == R.id.tv_quit) {
            if (listener != null) {
                listener.onQuit();
            }
            // Notify first, then hide, with or without a listener.
            setVisibility(GONE);
        }
    }

    /**
     * Overload taking an OnFilmConfirmListener; it does not replace View.setOnClickListener.
     */
    public void setOnClickListener(OnFilmConfirmListener listener) {
        this.listener = listener;
    }


    /**
     * onPay comes from the first pay tap only; onQuit comes on a quit tap, just before the card
     * hides.
     */
    public interface OnFilmConfirmListener {
        void onPay();

        void onQuit();
    }


}
