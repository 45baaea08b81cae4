/*
 * Drives the dial-confirm page: show puts the page up in the container given to
 * setContainerReference and starts its countdown, dial calls the phone module's chosen contact,
 * and cancel or exit stop the dialog and step back. The view is resolved again on every call,
 * either reusing or sliding in a DialConfirmFloatView or replacing the top fragment with a
 * DialConfirmFragment, and float views are attached only while nothing else is. The phone module,
 * reached through AppModuleDelegate, holds the contact and the navigation state, and this
 * presenter forwards to it.
 */
package com.dorbevan.lanrovio.phone.presenter;

import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.dui.utils.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.ui.floatpage.DialConfirmFloatView;
import com.dorbevan.lanrovio.phone.ui.page.DialConfirmFragment;
import com.dorbevan.lanrovio.phone.utils.PhoneFuncUtils;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.CallInfo;

import java.lang.ref.Reference;

public class DialPresenterImpl extends AIVoiceBasePresenter<DialConfirmContract.DialConfirmView> implements DialConfirmContract.DialConfirmPresenter {

    private static final String TAG = "DialPresenterImpl";

    private Reference<ViewGroup> containerReference;

    /**
     * Replaces the top fragment on every call, with no animation, so calling it also puts the
     * confirm page up; it does not call attachView.
     */
    public DialConfirmFragment getFragment(FragmentContainer container) {
        container.replaceFragment(DialConfirmFragment.class, null,
                0, 0);
        DialConfirmFragment dialConfirmFragment = (DialConfirmFragment) container.getTopFragment();
        if (dialConfirmFragment != null) {
            dialConfirmFragment.setPresenter(this);
        }
        return dialConfirmFragment;
    }

    /**
     * updateView runs on every resolve, including when the existing top view is reused.
     */
    private DialConfirmFloatView getFloatView(NodeFrameViewContainer container) {
        DialConfirmFloatView floatView;
        if (container.getTopFrameView() instanceof DialConfirmFloatView) {
            floatView = (DialConfirmFloatView) container.getTopFrameView();
        } else {
            floatView = (DialConfirmFloatView) container.replaceFrameView(
                    DialConfirmFloatView.class,
                    null,
                    R.anim.page_slide_in_bottom,
                    R.anim.page_slide_out_top);
        }
        if (floatView != null) {
            floatView.setPresenter(this);
            floatView.updateView();
            if (!isViewAttached()) {
                attachView(floatView);
            }
        }
        AILog.d(TAG,"## 444 ###");
        return floatView;
    }

    /**
     * A cleared or unset reference, or a container of any other type, gives null.
     */
    private DialConfirmContract.DialConfirmView getView(Reference<ViewGroup> reference) {
        DialConfirmContract.DialConfirmView view = null;
        if (reference != null && reference.get() != null) {
            ViewGroup viewContainer = reference.get();
            if (viewContainer == null) return view;
            if (viewContainer instanceof NodeFrameViewContainer) {
                view = getFloatView((NodeFrameViewContainer) viewContainer);
            } else if (viewContainer instanceof FragmentContainer) {
                view = getFragment((FragmentContainer) viewContainer);
            }
        }
        AILog.d(TAG, "getView(), type:" + (view == null ? "null" : view.getClass().getName()));

        return view;
    }

    /**
     * Does nothing when no view can be resolved, so setContainerReference must come first.
     */
    @Override
    public void show(CallInfo contact) {
        AILog.d(TAG, "show(), contact:" + contact);
        DialConfirmContract.DialConfirmView view = getView(containerReference);
        if (view != null) {
            AILog.d(TAG,"START COUNT +++");
            view.startCount();
        }
    }

    @Override
    public CallInfo getDialContact() {
        // Reads the phone module without the hasPhoneModule check that dial and cancel make.
        return AppModuleDelegate.getPhoneModule().getDialContact();
    }

    /**
     * The phone skill is exited after the dial attempt even when no contact is set, and the dialog
     * is stopped even without a phone module.
     */
    @Override
    public void dial() {
        AILog.d(TAG, "dial()");
        if (AppModuleDelegate.hasPhoneModule()) {
            CallInfo contact = AppModuleDelegate.getPhoneModule().getDialContact();
            if (contact != null) {
                PhoneFuncUtils.getInstance().phoneDial(contact.getNumber());
            } else {
                AILog.e(TAG, "dial(), callInfo is null");
            }
            AppModuleDelegate.getPhoneModule().exitPhone();
        }
        PhoneTopicProxy.stopDialog();
    }

    @Override
    public void cancel() {
        AILog.d(TAG,"on cancel click");
        // The dialog is stopped, then the view is resolved and told to cancel its countdown before
        // stepping back: resolved after the step back, it would put the confirm page up again.
        PhoneTopicProxy.stopDialog();
        DialConfirmContract.DialConfirmView view = getView(containerReference);
        if (view != null) {
            view.cancel();
        }
        if (AppModuleDelegate.hasPhoneModule()) {
            AppModuleDelegate.getPhoneModule().back();
        }
    }

    @Override
    public void exit() {
        // Same path as cancel, so exiting also stops the dialog, cancels the countdown and steps
        // back.
        cancel();
    }

    @Override
    public void onDialogEnd(int code) {
        AILog.d(TAG, "onDialogEnd(), reason:" + code);
        // A non-zero code leaves the phone skill; code 0 only cancels the countdown and keeps the
        // page, without the step back that cancel makes.
        if (code != 0 && AppModuleDelegate.hasPhoneModule()) {
            AppModuleDelegate.getPhoneModule().exitPhone();
        } else {
            DialConfirmContract.DialConfirmView view = getView(containerReference);
            if (view != null) {
                view.cancel();
            }
        }
    }

    /**
     * Read at each call of show, cancel and onDialogEnd, so a later change takes effect on the
     * next call.
     */
    public void setContainerReference(Reference<ViewGroup> containerReference) {
        AILog.d(TAG, "setContainerReference(), containerReference:" + containerReference);
        this.containerReference = containerReference;
    }
}
