/*
 * Presenter tied to a ViewGroup that it keeps only through a weak reference, so holding the
 * presenter does not stop the view from being garbage collected.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.BaseContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class GroupPresenter extends VoicePresenter<BaseContract.View2> implements BaseContract.Model {
    private Reference<ViewGroup> viewGroupRef;
    public GroupPresenter(ViewGroup viewGroup) {
        this.viewGroupRef = new WeakReference<ViewGroup>(viewGroup);
    }
}
