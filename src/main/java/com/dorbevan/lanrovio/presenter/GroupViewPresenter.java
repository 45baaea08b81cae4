/*
 * Account-view presenter built on FmSetPresenter that keeps only a weak reference to the view
 * group it is given.
 */
package com.dorbevan.lanrovio.presenter;

import android.view.ViewGroup;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.contract.AccountContract;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class GroupViewPresenter extends FmSetPresenter<AccountContract.AccountView> implements AccountContract.AccountPresenter {

    private Reference<ViewGroup> viewRef3;

    public GroupViewPresenter(ViewGroup v1) {
        viewRef3 = new WeakReference<>(v1);
    }
}
