/*
 * Shows the phone skill's contact list, call log and status screens, and keeps the voice module's
 * list widget in step with them. A caller first supplies a container through
 * setContainerReference. Each show method then opens or reuses a float view or fragment in that
 * container, and fills it 100 ms later on the main thread if a view is still attached. When the
 * request came from the click source, a list widget JSON is built, sometimes after a TTS playback
 * ends, and handed to the voice module. Voice callbacks run the other way: list data is parsed and
 * shown again, dialog states drive the view's animator, and recognized text is sent through
 * MirrorManager.
 */
package com.dorbevan.lanrovio.phone.calllog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.PhonePresenter;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.calllog.CallLogContract.CallLogPresenter;
import com.dorbevan.lanrovio.phone.calllog.CallLogContract.CallLogView;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.topic.util.TopicJsonUtils;
import com.dorbevan.lanrovio.phone.ui.floatpage.ContactsFloatView;
import com.dorbevan.lanrovio.phone.ui.page.ContactsFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.voice.TtsManager.TtsListener;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.ContactInfo;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsPresenterImpl extends VoicePresenter<CallLogView> implements CallLogPresenter {
    /**
     * Bound to the main looper, so every delayed render and widget send below runs on the UI
     * thread, whatever thread called the show method.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as a Reference so the container can be cleared. obtainView treats a missing or cleared
     * reference as no view, and the show methods then render nothing.
     */
    private Reference<ViewGroup> containerReference;
    /**
     * Only stored and returned here; no other method in this class reads it.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Replaces whatever the container shows with a ContactsFragment, then reads it back as the top
     * fragment to bind this presenter. A null top fragment is returned as is, and callers then
     * skip rendering.
     */
    private ContactsFragment openContactsFragment(FragmentContainer container) {
        container.replaceFragment(ContactsFragment.class, null, 0, 0);
        ContactsFragment fragment = (ContactsFragment) container.getTopFragment();
        if (fragment != null) {
            fragment.bindPresenter(this);
        }
        return fragment;
    }

    /**
     * Reuses a ContactsFloatView already on top instead of pushing a second one. Otherwise it
     * pushes a new one with the bottom-in and top-out slide animations.
     */
    private ContactsFloatView openContactsFloatView(NodeFrameViewContainer container) {
        ContactsFloatView contactsFloatView;

        if (container.getTopFrameView() instanceof ContactsFloatView) {
            contactsFloatView = (ContactsFloatView) container.getTopFrameView();
        } else {
            contactsFloatView = (ContactsFloatView) container.pushFrameView(ContactsFloatView.class, null, R.anim.page_slide_in_bottom, R.anim.page_slide_out_top);
        }
        if (contactsFloatView != null) {
            contactsFloatView.setPresenter(this);
            // Attaches only when no view is attached yet, so an existing attachment is not
            // replaced by this float view.
            if (!this.isViewAttached()) {
                this.attachView(contactsFloatView);
            }
        }
        return contactsFloatView;
    }

    /**
     * Dispatches on the container's runtime type. A NodeFrameViewContainer gets a float view, a
     * FragmentContainer gets a fragment, and any other ViewGroup yields null, as does a missing or
     * cleared reference.
     */
    private CallLogView obtainView(Reference<ViewGroup> containerReference) {
        CallLogView view = null;
        if (containerReference != null && containerReference.get() != null) {
            ViewGroup container = containerReference.get();
            if (null == container) {
                return null;
            }
            if (container instanceof NodeFrameViewContainer) {
                NodeFrameViewContainer nodeFrameViewContainer = (NodeFrameViewContainer) container;
                view = this.openContactsFloatView(nodeFrameViewContainer);
            } else if (container instanceof FragmentContainer) {
                FragmentContainer fragmentContainer = (FragmentContainer) container;
                view = this.openContactsFragment(fragmentContainer);
            } else {
                view = null;
            }
        }
        // Logs the chosen view's class name, or "null", which shows which branch ran when a screen
        // fails to appear.
        Logger.log("ContactsPresenterImpl", new StringBuilder()
                .append("getView(), type:").append(null == view ? "null" : view.getClass().getName()).toString());
        return view;
    }

    /**
     * The view is opened right away, but contacts are drawn 100 ms later, and only if a view is
     * still attached then. The widget is sent only for the click source; the query source used by
     * onListData only redraws.
     */
    public void showContacts(final List<ContactInfo> contacts,
                             final int page,
                             final String source) {
        Logger.log("ContactsPresenterImpl", "showContacts()");
        final CallLogView view = this.obtainView(this.containerReference);
        this.handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if (null != view && ContactsPresenterImpl.this.isViewAttached()) {
                    view.showContacts(contacts, page);
                    if ("com.dorbevan.phone.click.contacts".equals(source)) {
                        ContactsPresenterImpl.this.sendContactsWidget(ContactsPresenterImpl.convertContacts(contacts), null, null);
                    }
                }
            }
        }, 100L);

    }


    @Override
    public void showInputText(String text) {
        super.showInputText(text);
        if (ModuleRegistry.hasPhoneModule()) {
            int callState =  ModuleRegistry.getPhoneModule().getCallState();
            if (!(callState == PhonePresenter.STATE_CONTACTS
                    || callState == PhonePresenter.STATE_DIALING) && !TextUtils.isEmpty(text)) {
                /**
                 * 向车机端输入文字
                 */
                MirrorManager.getInstance().sendPhoneTip(text);
            }
        }

    }

    @Override
    public void onInputEnd(String text) {
        super.onInputEnd(text);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ModuleRegistry.hasPhoneModule()) {
                    if (ContactsPresenterImpl.this.getView() != null) {
                        String ttsInfo = "";
                        int callState = ModuleRegistry.getPhoneModule().getCallState();
                        // Of the call states, only STATE_CONTACTS yields a value here: the dial
                        // number. Every other state leaves ttsInfo empty, so the input text below
                        // is left unchanged.
                        if (callState == PhonePresenter.STATE_NO_CONTACTS) {
                            ttsInfo = "";
                        } else if (callState == PhonePresenter.STATE_LOADING_CONTACTS) {
                            ttsInfo = "";
                        } else if (callState == PhonePresenter.STATE_CONTACTS) {
                            ttsInfo = ModuleRegistry.getPhoneModule().getDialNumber();
                        } else {
                            ttsInfo = "";
                        }

                        if (!TextUtils.isEmpty(ttsInfo)) {
                            ContactsPresenterImpl.this.getView().setInputText(ttsInfo);
                        }
                        // Same rule as showInputText: text is mirrored only outside the contacts
                        // and dialing states and only when non-empty.
                        if (!(callState == PhonePresenter.STATE_CONTACTS
                                || callState == PhonePresenter.STATE_DIALING) && !TextUtils.isEmpty(text)) {
                            /**
                             * 向车机端输入文字
                             */
                            MirrorManager.getInstance().sendPhoneTip(text);
                        }
                        Logger.log("ContactsPresenterImpl", "onInputEndOfSpeech ttsInfo:" + ttsInfo);
                    }
                }
            }
        }, 100);
    }

    /**
     * Follows the same open-then-render-after-100-ms path as showContacts. For the click source,
     * the widget is sent only after a TTS playback finishes.
     */
    public void showCallLog(final List<CallRecord> contacts, final int page, final String source) {
        Logger.log("ContactsPresenterImpl", "showCallLog()");
        final CallLogView  view = this.obtainView(this.containerReference);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && ContactsPresenterImpl.this.isViewAttached()) {
                    view.showCallLog(contacts, page);
                    if ("com.dorbevan.phone.click.contacts".equals(source)) {
                        // The current time as a string serves as a match key. onPlayEnd reacts
                        // only when the reported key equals it, so end events from other playbacks
                        // are ignored.
                        final String s = String.valueOf(System.currentTimeMillis());
                        TtsManager.getInstance().speak("", 3, new TtsListener() {
                            @Override
                            public void onPlayEnd(String key, int reason) {
                                if (s.equals(key)) {
                                    List<CallInfo> tmp = ContactsPresenterImpl.this.convertCallLogs(contacts);
                                    String contactsStr = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(tmp);
                                    // The isHistory extra is "true" whenever the JSON array string
                                    // for the converted records is non-null. multiContactDetail
                                    // carries the TTS detail text for the same records.
                                    ContactsPresenterImpl.this.sendContactsWidget(tmp, new String[]{"isHistory", "multiContactDetail"}, new String[]{null != contactsStr ? "true" : "false", PhoneFuncUtils.getInstance().getPlayTTSDetailInfo(tmp)});
                                }
                            }

                            @Override
                            public void onPlayBeginning(String key) {
                            }
                        });
                    }
                }
            }
        }, 100L);
    }

    /**
     * Shows the no-permission state. For the click source, after the matching TTS playback ends,
     * it sends a widget with no content and the extra error=no_permission.
     */
    public void showCallLogWithoutPerm(final String source) {
        Logger.log("ContactsPresenterImpl", "showCallLogWithoutPerm()");
        final CallLogView view = this.obtainView(this.containerReference);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && ContactsPresenterImpl.this.isViewAttached()) {
                    view.showCallLogWithoutPerm();
                    if ("com.dorbevan.phone.click.contacts".equals(source)) {
                        final String s = String.valueOf(System.currentTimeMillis());
                        TtsManager.getInstance().speak("", 3, new TtsListener() {
                            @Override
                            public void onPlayEnd(String key, int reason) {
                                if (s.equals(key)) {
                                    ContactsPresenterImpl.this.sendContactsWidget(null, new String[]{"error"}, new String[]{"no_permission"});
                                }
                            }

                            @Override
                            public void onPlayBeginning(String key) {
                            }
                        });
                    }

                }
            }
        }, 100L);
    }

    /**
     * Shows the empty-contacts state. For the click source, it sends the same content-less
     * error=no_permission widget as the no-permission path.
     */
    public void showNoContacts(final String source) {
        Logger.log("ContactsPresenterImpl", "showNoContacts()");
        final CallLogView view = this.obtainView(this.containerReference);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && ContactsPresenterImpl.this.isViewAttached()) {
                    view.showNoContacts();
                    if ("com.dorbevan.phone.click.contacts".equals(source)) {
                        final String s = String.valueOf(System.currentTimeMillis());
                        TtsManager.getInstance().speak("", 3, new TtsListener() {
                            @Override
                            public void onPlayEnd(String key, int reason) {
                                if (s.equals(key)) {
                                    ContactsPresenterImpl.this.sendContactsWidget(null, new String[]{"error"}, new String[]{"no_permission"});
                                }
                            }

                            @Override
                            public void onPlayBeginning(String key) {
                            }
                        });
                    }
                }
            }
        }, 100L);
    }



    /**
     * Closes the voice module first, then builds {skillId, async:{task, intent, widget}} and
     * passes it to handleJson. A JSONException only prints a stack trace, and nothing is sent.
     */
    private void sendContactsWidget(List<CallInfo> callInfos, String[] keys, String[] values) {
        ModuleRegistry.getVoiceModule().close();
        int currentPage = 1;
        int count = 0;
        int totalPages = 0;
        // A null list means a status-only widget, with currentPage 0, count 0 and totalPages 0. A
        // non-null list starts at page 1, even when it is empty.
        if (null == callInfos) {
            currentPage = 0;
        } else {
            count = callInfos.size();
            // This is ceiling division by the 4 items per page. For example, 9 items give (9+3)/4
            // = 3 pages, 8 give 2, and 0 give 0.
            totalPages = (count + 3) / 4;
        }

        try {
            JSONObject rootJson = new JSONObject();
            JSONObject asyncJson = new JSONObject();
            rootJson.put("skillId", "");
            asyncJson.put("task", "");
            asyncJson.put("intent", "");
            JSONObject widgetJson = new JSONObject();
            widgetJson.put("type", "list");
            widgetJson.put("name", "default1");
            widgetJson.put("itemsPerPage", 4);
            widgetJson.put("totalPages", totalPages);
            widgetJson.put("currentPage", currentPage);
            widgetJson.put("count", count);
            // keys and values are parallel arrays turned into the extra object. Both are null for
            // the plain contacts widget sent from showContacts.
            widgetJson.put("extra", TopicJsonUtils.pairsToJson(keys, values));
            widgetJson.put("content", PhoneFuncUtils.getInstance().phoneList2JsonArray(callInfos));
            asyncJson.put("widget", widgetJson);
            rootJson.put("async", asyncJson);
            ModuleRegistry.getVoiceModule().handleJson(rootJson);
            Logger.log("ContactsPresenterImpl", "recoveryPhoneDialog msg:" + rootJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Copies the records into a new list typed as CallInfo, so the widget helpers can take call
     * records. A null list throws a NullPointerException here.
     */
    private List<CallInfo> convertCallLogs(final List<CallRecord> calls) {
        List<CallInfo> contacts = new ArrayList();
        for (int i = 0; i < calls.size(); i++) {
            contacts.add(calls.get(i));
        }
        return contacts;
    }

    /**
     * Does the same upcasting copy for contacts. It is static, since it needs no presenter state.
     */
    private static List<CallInfo> convertContacts(List<ContactInfo> infos) {
        List<CallInfo> contacts = new ArrayList();
        for (int i = 0; i < infos.size(); i++) {
            contacts.add(infos.get(i));
        }
        return contacts;
    }



    /**
     * Destroys the voice module, feeds it a page-skill JSON for the requested page when one can be
     * built, and then reopens it. The open call runs even when no widget was built.
     */
    public void touchPageScroll(final int page) {
        Logger.log("ContactsPresenterImpl", "touchPageScroll() page:" + page);
        ModuleRegistry.getVoiceModule().destroy();
        JSONObject widget = VoiceAudioUtils.VoiceAudioInfo.buildPageSkill("", "", "", page);
        if (null != widget) {
            ModuleRegistry.getVoiceModule().handleJson(widget);
        }
        ModuleRegistry.getVoiceModule().open();
    }


    /**
     * Unlike the other show methods, this does not check isViewAttached before calling
     * uploading(). The click-source widget with extra uploading=true is queued after TTS even when
     * no view was obtained.
     */
    public void showUploading(final String source) {

        final CallLogView view = this.obtainView(this.containerReference);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.uploading();
                }

                if ("com.dorbevan.phone.click.contacts".equals(source)) {

                    final String s = String.valueOf(System.currentTimeMillis());
                    TtsManager.getInstance().speak("", 3, new TtsListener() {
                        @Override
                        public void onPlayEnd(String key, int reason) {
                            if (s.equals(key)) {
                                ContactsPresenterImpl.this.sendContactsWidget(null, new String[]{"uploading"}, new String[]{"true"});
                            }
                        }

                        @Override
                        public void onPlayBeginning(String key) {
                        }
                    });
                }
            }
        }, 100L);
    }

    /**
     * Sets the default input text and then switches the view to its loading state, both 100 ms
     * later and only while a view is attached.
     */
    public void showLoading() {
        final CallLogView view = this.obtainView(this.containerReference);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != view && ContactsPresenterImpl.this.isViewAttached()) {
                    String defalutTxt = "";
                    view.setInputText(TextUtils.isEmpty(BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication())) ? defalutTxt : defalutTxt);
                    view.loading();
                }

            }
        }, 100L);
    }

    public void cancelInput() {
        if (ModuleRegistry.hasPhoneModule()) {
            ModuleRegistry.getPhoneModule().isCalling();
        }
    }

    @Override
    public void onDialogEnded(int reason) {
        Logger.log("ContactsPresenterImpl", "onDialogEnd(), reason:" + reason);
        if (reason != 0 && ModuleRegistry.hasPhoneModule()) {
            ModuleRegistry.getPhoneModule().endCall();
        }
    }

    @Override
    public void setLoading(boolean loadString) {
        super.setLoading(loadString);
    }

    /**
     * Must be called before any show method. Until then, obtainView returns null and those methods
     * draw nothing.
     */
    public void setContainerReference(Reference<ViewGroup> containerReference) {
        Logger.log("ContactsPresenterImpl", "setContainerReference(), containerReference:"
                + containerReference);
        this.containerReference = containerReference;
    }

    @Override
    public void onListData(String content) {
        // When PrivacyUtils flags the content as call-related, a placeholder is logged instead of
        // the raw list.
        Logger.log("ContactsPresenterImpl", new StringBuilder().append("onListWidget content:")
                        .append(PrivacyUtils.isCallRelated(content) ? " remove local contacts" : content)
                        .append(",isViewAttached:").append(ContactsPresenterImpl.this.isViewAttached()).toString());
        if (this.isViewAttached()) {
            try {
                JSONObject pageJson = new JSONObject(content);
                String currentStr = pageJson.optString("currentPage");
                // The widget's page is 1-based and the view's is 0-based, so "2" becomes 1. A
                // missing or non-numeric value throws here, and the catch below drops the whole
                // update.
                int currentPage = Integer.parseInt(currentStr) - 1;
                List<CallInfo> infos = PhoneFuncUtils.getInstance().parsePhones(content);
                if (null != infos && infos.size() > 0) {
                    Logger.log("ContactsPresenterImpl", "DDSContact size:" + infos.size() + ",isViewInflate:" + this.isViewInflated);
                    // A contact list is shown only when it has more than one entry. Each element
                    // is cast to the first element's type, so a mixed list throws and is dropped
                    // by the catch.
                    if (infos.get(0) instanceof ContactInfo && infos.size() > 1) {
                        List<ContactInfo> contacts = new ArrayList();
                        Iterator iterator = infos.iterator();
                        while (iterator.hasNext()) {
                            CallInfo info = (CallInfo) iterator.next();
                            contacts.add((ContactInfo) info);
                        }
                        // The query source makes showContacts redraw without sending a widget
                        // back, which keeps list data from the voice module from echoing back to
                        // it.
                        this.showContacts(contacts, currentPage, "com.dorbevan.phone.query.contacts");
                        String text;
                        if (ModuleRegistry.hasPhoneModule()) {
                            text = ModuleRegistry.getPhoneModule().getDialNumber();
                        } else {
                            text = "";
                        }
                        if (TextUtils.isEmpty(text)) {
                            this.getView().setInputText(text);
                        }
                    } else if (infos.get(0) instanceof CallRecord) {
                        List<CallRecord> calls = new ArrayList();
                        Iterator iterator = infos.iterator();
                        while (iterator.hasNext()) {
                            CallInfo info = (CallInfo) iterator.next();
                            calls.add((CallRecord) info);
                        }
                        // As with contacts, the query source only redraws the call log and sends
                        // no widget.
                        this.showCallLog(calls, currentPage, "com.dorbevan.phone.query.contacts");
                        Logger.log("ContactsPresenterImpl", "CallInfo size:" + infos.size() + ",isViewInflate:" + this.isViewInflated);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDialogJump(String state) {
        super.onDialogJump(state);
        if (this.getView() != null) {
            switch (state) {
                case "avatar.speaking":
                    Logger.log("ContactsPresenterImpl", "is speaking");
                    this.getView().startAnimator("avatar.speaking");
                    break;
                case "avatar.listening":
                    Logger.log("ContactsPresenterImpl", "is listening");
                    this.getView().startAnimator("avatar.listening");
                    break;
                case "avatar.understanding":
                    Logger.log("ContactsPresenterImpl", "is understanding");
                    this.getView().startAnimator("avatar.understanding");
            }
        }
    }
}
