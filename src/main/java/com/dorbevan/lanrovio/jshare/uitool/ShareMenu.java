package com.dorbevan.lanrovio.jshare.uitool;

import android.app.Activity;
import android.view.Gravity;

import java.util.List;

/**
 * Share panel over the bottom of an activity; a tapped platform is reported by its name and closes
 * the panel.
 */
public class ShareMenu {
    private final Activity activity;
    private final MenuPopupWindow popup;

    public ShareMenu(Activity activity, List<MenuItem> platforms) {
        this.activity = activity;
        popup = new MenuPopupWindow(activity, platforms, new MenuOptions());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        popup.setOnItemClickListener(listener);
    }

    public void show() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
