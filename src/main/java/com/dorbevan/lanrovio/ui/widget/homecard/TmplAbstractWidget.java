/*
 * Base for template cards: subclasses supply their title, dialog-title and icon views, and this
 * class fills them and manages a temporary title. setTitle stores the main title and, once the
 * view has a handler, allows updateTitle after 500 ms. updateTitle then shows its text for one
 * second before titleUpdater restores the stored title. Example: after setTitle("A") at 0 ms,
 * updateTitle("B") at 300 ms is dropped; at 600 ms it shows B, which reverts to A at 1600 ms.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.bean.TmplBase;
import com.dorbevan.lanrovio.ui.R;

public abstract class TmplAbstractWidget extends BaseCardWidget {
    private boolean titleReady = false;
    /**
     * The title that titleUpdater restores; only setTitle changes it.
     */
    private String currentTitle = "";
    /**
     * Kept as a single instance so setTitle can remove a pending post before posting again.
     */
    private final Runnable titleReadySetter = new Runnable() {
        @Override
        public void run() {
            titleReady = true;
        }
    };

    public TmplAbstractWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmplAbstractWidget(Context context) {
        this(context, null);
    }

    abstract TextView getTitleTv();

    abstract TextView getDlgTv();

    abstract ImageView getIconView();


    protected void setDlgTitle(TmplBase tmplBase) {
        // The dialog title is copied straight from the template, with no empty check.
        getDlgTv().setText(tmplBase.getDlgTitle());
    }

    protected void setTitle(String title) {
        Logger.debug("TmplAbstractWidget", "setTitle() called with: text = [" + title + "]");
        currentTitle = title;
        // Updates are refused until 500 ms after a new title. If the view has no handler yet,
        // titleReady stays false and updateTitle ignores every call.
        titleReady = false;
        getTitleTv().setText(title);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(titleReadySetter);
            handler.postDelayed(titleReadySetter, 500L);
        }
    }

    protected void setIcon(String source) {
        // Only one source value swaps the icon; any other value, or null, leaves the current
        // drawable.
        if (source != null && source.equals("wanmi")) {
            getIconView().setImageDrawable(getResources().getDrawable(R.drawable.ic_home_movie_theme_day));
        }
    }

    public void updateTitle(String title) {
        Logger.debug("TmplAbstractWidget", "updateTitle() called with: text = [" + title + "]");
        if (titleReady && !TextUtils.isEmpty(title)) {
            // Removing the pending restore first means a second update within the second restarts
            // the full 1000 ms before the stored title returns; currentTitle itself is not
            // changed.
            getHandler().removeCallbacks(titleUpdater);
            getTitleTv().setText(title);
            getHandler().postDelayed(titleUpdater, 1000);
        }
    }

    private Runnable titleUpdater = new Runnable() {
        @Override
        public void run() {
            getTitleTv().setText(currentTitle);
        }
    };

}
