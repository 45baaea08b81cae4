/*
 * Keeps the container ViewGroup only through a WeakReference, so the presenter does not hold the
 * view in memory; beyond that it adds nothing to VoicePresenter.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.MessageContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class DevModeViewPresenter extends VoicePresenter<MessageContract.View2> implements MessageContract.Model {
    private Reference<ViewGroup> containerRef;

    public DevModeViewPresenter(ViewGroup container) {
        this.containerRef = new WeakReference<>(container);
    }
}
