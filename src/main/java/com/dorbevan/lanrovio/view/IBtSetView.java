/*
 * Declares one callback, go2BtSetHomePage, for a view to implement.
 */
package com.dorbevan.lanrovio.view;

public interface IBtSetView {

    void go2BtSetHomePage();
}
