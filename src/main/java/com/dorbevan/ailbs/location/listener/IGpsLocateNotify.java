/*
 * Callback through which the GPS provider reports fix gain or loss.
 */
package com.dorbevan.ailbs.location.listener;

public interface IGpsLocateNotify {

    void onGpsLocateChange(boolean locate);
}
