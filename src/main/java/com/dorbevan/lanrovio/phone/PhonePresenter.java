/*
 * Drives the phone dialog's content as a small state machine, and is published as the app's phone
 * module while a view is attached. Module callbacks can arrive on any thread; each posts to the
 * main looper, where it sets one STATE_ value and forwards data to the contacts view or the dial
 * presenter created in enterPhone. The current state then decides what back does in isCalling:
 * close the activity once, refresh the call info list, or do nothing. State and the exited flag
 * are reset on every attach.
 */
package com.dorbevan.lanrovio.phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.calllog.ContactsPresenterImpl;
import com.dorbevan.lanrovio.phone.calllog.DialPresenter;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.PhoneModule;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.ContactInfo;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhonePresenter extends BasePresenter<Object> implements PhoneModule {
    /**
     * These STATE_ values are set in the static block at the end of the class, from IDLE = 0
     * through LOADING = 6. The state field holds one of them.
     */
    public static int STATE_CALL_LOG;
    public static int STATE_CONTACTS;
    public static int STATE_DIALING;
    public static int STATE_IDLE;
    public static int STATE_LOADING;
    public static int STATE_LOADING_CONTACTS;
    public static int STATE_NO_CONTACTS;
    private ContactsPresenterImpl contactsView;
    private Reference<ViewGroup> containerRef;
    private DialPresenter callLogPresenter;
    /**
     * Set only by addContact, so getCurrentContact returns null until a contact has been posted.
     */
    private CallRecord selectedContact;
    /**
     * Every module callback below posts its state change here. State therefore changes only when
     * the runnable runs on the main thread, not when the call returns. A getCallState call right
     * after setCallRecords may still see the old value.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state;
    private String hintText;
    /**
     * Guards isCalling so the activity is finished at most once per attach. onViewAttached clears
     * it, but onViewDetached does not.
     */
    boolean exited;

    public PhonePresenter() {
        this.state = PhonePresenter.STATE_IDLE;
        this.hintText = "哪一个";
        this.exited = false;
    }

    private void setState(int state) {
        Logger.log("PhonePresenter", "setState(), state:" + state);
        this.state = state;
    }

    /**
     * Requires enterPhone to have run first, otherwise contactsView and callLogPresenter are
     * null. Only a weak reference to the container is kept.
     */
    public void setView(ViewGroup container) {
        Logger.log("PhonePresenter", "setView(), container:" + container);
        this.containerRef = new WeakReference<ViewGroup>(container);
        this.contactsView.setContainerReference(this.containerRef);
        this.callLogPresenter.setContainerReference(this.containerRef);
    }

    public void setSpeechEnabled(boolean enabled) {
        // Writes a global AppConfig flag. The activity turns it on in onResume and off in onPause.
        AppConfig.setOfflineEnabled(enabled);
    }

    public void enterPhone() {
        Logger.log("PhonePresenter", "enterPhone()");
        // Each call replaces both helpers with fresh instances, so setView must run again
        // afterwards to hand them the container.
        this.contactsView = new ContactsPresenterImpl();
        this.callLogPresenter = new DialPresenter();
        if (this.getAttachedView() != null && this.getAttachedView() instanceof Activity) {
            this.contactsView.setActivity((Activity) this.getAttachedView());
        }
    }

    @Override
    public void endCall() {
        Logger.log("PhonePresenter", "exitPhone()");
        VoiceService.getInstance().stopAllSpeech();
        // The cast and finish happen only when the attached view is an Activity; speech is stopped
        // either way.
        if (this.getAttachedView() instanceof Activity) {
            ((Activity) this.getAttachedView()).finish();
        }
    }

    @Override
    public boolean isCalling() {
        Logger.log("PhonePresenter", "back(), mState:" + this.state);
        // In the loading, call log, loading-contacts and no-contacts states, the first back press
        // stops speech, finishes the activity and sets exited. It still returns false, and so does
        // every later press.
        if (this.state == PhonePresenter.STATE_LOADING || this.state == PhonePresenter.STATE_CALL_LOG || this.state == PhonePresenter.STATE_LOADING_CONTACTS || this.state == PhonePresenter.STATE_NO_CONTACTS) {
            if (!this.exited) {
                VoiceService.getInstance().stopAllSpeech();
                if (this.getAttachedView() != null && this.getAttachedView() instanceof Activity) {
                    ((Activity) this.getAttachedView()).finish();
                }
                this.exited = true;
                return false;
            }
            return false;
        } else if (this.state == PhonePresenter.STATE_CONTACTS || this.state == PhonePresenter.STATE_DIALING) {
            // While contacts or dialing is shown, back is consumed and the call info list is
            // requested again. Idle and any other value fall through to false.
            PhoneTopicProxy.triggerCallInfoList();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void dismissDialog() {
        // Only logs; it changes neither the state nor the views.
        Logger.log("PhonePresenter", "contactsChanged()");
    }

    @Override
    public void addContact(final CallRecord contact) {
        Logger.log("PhonePresenter", "dialConfirm(), contact:" + contact);
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PhonePresenter.this.setState(PhonePresenter.STATE_DIALING);
                PhonePresenter.this.selectedContact = contact;
                // callLogPresenter comes from enterPhone. A callback posted before enterPhone has
                // run would find it null.
                PhonePresenter.this.callLogPresenter.show(contact);
            }
        });
    }

    @Override
    public void setCallRecords(final List<ContactInfo> contacts, final String hint, final String tip) {
        Logger.log("PhonePresenter", "showContacts()");
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PhonePresenter.this.setState(PhonePresenter.STATE_CONTACTS);
                // The hint is stored for getDialNumber, replacing the default set in the
                // constructor.
                PhonePresenter.this.hintText = hint;
                // onInputEnd gets an empty string before the list is shown from index 0 with the
                // tip.
                PhonePresenter.this.contactsView.onInputEnd("");
                PhonePresenter.this.contactsView.showContacts(contacts, 0, tip);
            }
        });
    }

    @Override
    public void setContactList(final List<CallRecord> callLogs, final String tip) {
        Logger.log("PhonePresenter", "showCallLog()");
        // The mirror voice tip is sent at once on the calling thread; only the state change and
        // the view update are posted.
        MirrorManager.getInstance().sendStateVoiceTip(PhoneApplicationLogic.getApplication().getResources().getString(R.string.phone_input_contact));
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PhonePresenter.this.setState(PhonePresenter.STATE_CALL_LOG);
                PhonePresenter.this.contactsView.showCallLog(callLogs, 0, tip);
            }
        });
    }

    @Override
    public void setDialNumber(final String tip) {
        Logger.log("PhonePresenter", "showCallLogWithoutPerm()");
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // This and sendText both end in STATE_NO_CONTACTS, so isCalling treats them alike.
                // Only the contacts view method differs.
                PhonePresenter.this.setState(PhonePresenter.STATE_NO_CONTACTS);
                PhonePresenter.this.contactsView.showCallLogWithoutPerm(tip);
            }
        });
    }

    @Override
    public void sendText(final String tip) {
        Logger.log("PhonePresenter", "showNoContacts()");
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PhonePresenter.this.setState(PhonePresenter.STATE_NO_CONTACTS);
                PhonePresenter.this.contactsView.showNoContacts(tip);
            }
        });
    }

    @Override
    public CallRecord getCurrentContact() {
        return this.selectedContact;
    }

    @Override
    public void dialNumber(final String tip) {
        Logger.log("PhonePresenter", "loadingContacts()");
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Sets the loading-contacts state. isCalling treats it like plain loading.
                PhonePresenter.this.setState(PhonePresenter.STATE_LOADING_CONTACTS);
                PhonePresenter.this.contactsView.showUploading(tip);
            }
        });
    }

    @Override
    public void resetCallState() {
        Logger.log("PhonePresenter", "loading()");
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                PhonePresenter.this.setState(PhonePresenter.STATE_LOADING);
                PhonePresenter.this.contactsView.showLoading();
            }
        });
    }

    @Override
    public int getCallState() {
        return this.state;
    }

    @Override
    public String getDialNumber() {
        return this.hintText;
    }

    @Override
    public void onViewAttached() {
        Logger.log("PhonePresenter", "start()");
        // Every attach resets the state to idle and clears exited, then publishes this presenter
        // through ModuleRegistry. That is how the activity's back handling and permission
        // callbacks reach it.
        this.state = PhonePresenter.STATE_IDLE;
        this.exited = false;
        ModuleRegistry.registerPhoneModule(this);
    }

    @Override
    public void onViewDetached() {
        Logger.log("PhonePresenter", "end()");
        this.state = PhonePresenter.STATE_IDLE;
        // Only the state is reset here. exited keeps its value until the next attach.
        ModuleRegistry.unregisterPhoneModule();
    }

    static {
        // These values give the state order used by isCalling and getCallState.
        STATE_IDLE = 0;
        STATE_CALL_LOG = 1;
        STATE_CONTACTS = 2;
        STATE_DIALING = 3;
        STATE_LOADING_CONTACTS = 4;
        STATE_NO_CONTACTS = 5;
        STATE_LOADING = 6;
    }
}
