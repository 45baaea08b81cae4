/*
 * Holds the container ViewGroup only through a WeakReference so the view can be collected; it adds
 * nothing else to FmSetPresenter.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.contract.SplashContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakViewPresenter extends FmSetPresenter<SplashContract.View2> implements SplashContract.Model {
    private Reference<ViewGroup> containerRef;

    public WeakViewPresenter(ViewGroup container) {
        this.containerRef = new WeakReference<>(container);
    }
}
