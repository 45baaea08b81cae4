package com.dorbevan.mirror.widget;

import android.view.View;

/**
 * A widget shown inside a page; the page destroys it with itself.
 */
public interface ChildWidget {
    View getView();

    void destroy();
}
