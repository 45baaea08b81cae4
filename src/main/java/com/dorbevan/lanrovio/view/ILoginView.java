/*
 * Declares one callback, go2LoginPage, for a view to implement.
 */
package com.dorbevan.lanrovio.view;

public interface ILoginView {

    void go2LoginPage();
}
