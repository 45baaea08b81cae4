/*
 * Declares one callback, go2MoreHomePage, for a view to implement.
 */
package com.dorbevan.lanrovio.view;

public interface IMoreView {

    void go2MoreHomePage();
}
