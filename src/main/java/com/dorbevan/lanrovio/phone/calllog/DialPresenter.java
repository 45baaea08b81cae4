/*
 * Drives the countdown confirmation screen shown before a call is placed. The container given to
 * setContainerReference decides the page type: a DialConfirmFloatView pushed on a
 * NodeFrameViewContainer, or a DialConfirmFragment placed on a FragmentContainer. show, cancelDial
 * and onDialogEnded each look the view up again through getView before they start or cancel the
 * countdown. Until setContainerReference has run, these calls leave the view alone. dial reads the
 * phone module's current contact, dials its number through PhoneFuncUtils, ends the module's call
 * and stops voice playback.
 */
package com.dorbevan.lanrovio.phone.calllog;

import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.ui.floatpage.DialConfirmFloatView;
import com.dorbevan.lanrovio.phone.ui.page.DialConfirmFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.phone.bean.CallRecord;

import java.lang.ref.Reference;

/**
 * 文件描述: DialPresenterImpl
 * 完成拨打前 倒数确认的页面控制功能
 */
public class DialPresenter extends VoicePresenter<CountdownContract.CountdownView>
        implements CountdownContract.CountdownPresenter {

    /**
     * This is null until setContainerReference runs, and getView treats a cleared reference the
     * same as a missing one.
     */
    private Reference<ViewGroup> containerReference;

    /**
     * 通过栈Fragment加载方式
     */
    public DialConfirmFragment findOrCreateFragment(FragmentContainer fragmentContainer) {
        DialConfirmFragment dialConfirmFragment;
        // replaceFragment runs on every call, even when a DialConfirmFragment is already on top.
        // The fragment is then read back from the top and bound to this presenter.
        fragmentContainer.replaceFragment(DialConfirmFragment.class,null,0,0);
        dialConfirmFragment = (DialConfirmFragment) fragmentContainer.getTopFragment();
        if (dialConfirmFragment!=null){
            dialConfirmFragment.bindPresenter(this);
        }
        return dialConfirmFragment;
    }

    /**
     * 通过栈ViewFrame加载方式
     */
    private DialConfirmFloatView findOrCreateFloatView(NodeFrameViewContainer nodeFrameViewContainer) {
        DialConfirmFloatView dialConfirmFloatView;
        // A float view already on top is reused, so repeated lookups don't stack a second copy.
        // Otherwise one is pushed with bottom-in and top-out slide animations.
        if (nodeFrameViewContainer.getTopFrameView() instanceof DialConfirmFloatView) {
            dialConfirmFloatView = (DialConfirmFloatView) nodeFrameViewContainer.getTopFrameView();
        } else {
            dialConfirmFloatView = (DialConfirmFloatView) nodeFrameViewContainer.pushFrameView(DialConfirmFloatView.class, null,
                    R.anim.page_slide_in_bottom, R.anim.page_slide_out_top);
        }
        if (dialConfirmFloatView != null) {
            dialConfirmFloatView.setPresenter(this);
            dialConfirmFloatView.updateView();
            // attachView only runs when nothing is attached yet, so an earlier attached view keeps
            // its place.
            if (!isViewAttached()) {
                attachView(dialConfirmFloatView);
            }
        }
        Logger.d("DialPresenterImpl", "## 444 ###");
        return dialConfirmFloatView;
    }

    /**
     * 查找或者创建倒数界面
     */
    private CountdownContract.CountdownView getView(Reference<ViewGroup> containerReference) {
        CountdownContract.CountdownView mView = null;
        if (containerReference != null && containerReference.get() != null) {
            ViewGroup container = containerReference.get();
            if (container == null) {
                return mView;
            }

            // Any other container type leaves mView null, and callers then skip the countdown.
            if (container instanceof NodeFrameViewContainer) {
                // ViewFrame的页面加载方式
                mView = findOrCreateFloatView((NodeFrameViewContainer) container);
            } else if (container instanceof FragmentContainer) {
                // Fragment的页面加载方式
                mView = findOrCreateFragment((FragmentContainer) container);
            }
        }
        Logger.d("DialPresenterImpl", "getView(), type:" + (mView == null ? "null" : mView.getClass().getName()));
        return mView;
    }

    /**
     * 拨号流程
     * 显示倒数拨号确认界面
     *
     * @param callRecord 即将拨号的联系人信息
     */
    public void show(CallRecord callRecord) {
        Logger.d("DialPresenterImpl", "show(), contact:" + callRecord);
        // getView may create the page, so show alone is enough to bring up the countdown screen.
        CountdownContract.CountdownView view = getView(containerReference);
        if (view != null) {
            Logger.d("DialPresenterImpl", "START COUNT +++");
            view.startCount();
        }
    }

    /**
     * Returns null when no phone module is registered.
     */
    public CallRecord getCallInfo() {
        if (ModuleRegistry.hasPhoneModule()) {
            return ModuleRegistry.getPhoneModule().getCurrentContact();
        }

        return null;
    }

    /**
     * 由倒数拨号确认界面进行的真正拨号逻辑
     */
    public void dial() {
        Logger.d("DialPresenterImpl", "dial()");
        if (ModuleRegistry.hasPhoneModule()) {
            CallRecord callInfo = null;
            callInfo = ModuleRegistry.getPhoneModule().getCurrentContact();
            // With no current contact nothing is dialed, but endCall below still runs.
            if (callInfo != null) {
                PhoneFuncUtils.getInstance().phoneDial(callInfo.getNumber());
            } else {
                Logger.e("DialPresenterImpl", "dial(), callInfo is null");
            }
            ModuleRegistry.getPhoneModule().endCall();
        }

        // Voice playback stops whether or not a phone module exists.
        PhoneTopicProxy.stopVoicePlayback();
    }

    /**
     * 取消拨号操作
     */
    public void cancelDial() {
        Logger.d("DialPresenterImpl", "on cancel click");
        if (ModuleRegistry.hasPhoneModule()) {
            ModuleRegistry.getPhoneModule().isCalling();
        } else {
            PhoneTopicProxy.stopVoicePlayback();
        }
        // getView finds or creates the page, and its countdown is then cancelled.
        CountdownContract.CountdownView view = getView(containerReference);
        if (view != null) {
            view.cancel();
        }
    }

    public void onCancelClick() {
        cancelDial();
    }

    @Override
    public void onDialogEnded(int reason) {
        Logger.d("DialPresenterImpl", "onDialogEnd(), reason:" + reason);
        // A reason of 0 always cancels the countdown view. A non-zero reason ends the module's
        // call instead, but only when a phone module is registered; otherwise it also falls
        // through to cancel.
        if (reason != 0 && ModuleRegistry.hasPhoneModule()) {
            ModuleRegistry.getPhoneModule().endCall();
        } else {
            CountdownContract.CountdownView view = getView(containerReference);
            if (view != null) {
                view.cancel();
            }
        }
    }

    /**
     * This only stores the reference. The view is resolved on the next show, cancelDial or
     * onDialogEnded.
     */
    public void setContainerReference(Reference<ViewGroup> containerReference) {
        Logger.d("DialPresenterImpl", "setContainerReference(), containerReference:" + containerReference);
        this.containerReference = containerReference;
    }
}
