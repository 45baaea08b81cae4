/*
 * Presents the phone skill's contact, call-log, no-contacts, uploading and loading screens in
 * whichever container was handed to setContainerReference, and keeps the voice dialog in step with
 * them. Each of these methods resolves its view at once through getView, which puts up or reuses a
 * float view or a fragment. It then posts the real update to a main-thread handler 100 ms later,
 * where most paths drop it if the view is gone or detached. When the call came from the contacts
 * click API, the dialog is recovered with a list widget built by recoveryPhoneDialog, in most
 * paths only after a spoken prompt has ended. Voice events (live and final input, list widgets,
 * dialog state, page scrolls) come back in through the overridden callbacks and are routed by the
 * phone module's state.
 */
package com.dorbevan.lanrovio.phone.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.PhonePresenter;
import com.dorbevan.lanrovio.phone.R;
import com.dorbevan.lanrovio.phone.dui.utils.DuiWidgetUtils;
import com.dorbevan.lanrovio.phone.presenter.ContactsContract.ContactsView;
import com.dorbevan.lanrovio.phone.ui.floatpage.ContactsFloatView;
import com.dorbevan.lanrovio.phone.ui.page.ContactsFragment;
import com.dorbevan.lanrovio.phone.utils.PhoneFuncUtils;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.lanrovio.voice.TTSManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.DDSContact;
import com.dorbevan.phone.bean.IContact;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsPresenterImpl extends AIVoiceBasePresenter<ContactsContract.ContactsView> implements ContactsContract.ContactsPresenter {

    private static final String TAG = "ContactsPresenterImpl";

    /**
     * Set from outside through setContainerReference; while it is unset, or its referent is
     * cleared or is neither a NodeFrameViewContainer nor a FragmentContainer, every
     * getView(containerReference) call returns null and the posted updates do nothing.
     */
    private Reference<ViewGroup> containerReference;
    /**
     * Bound to the main looper, so every delayed update below runs on the UI thread, whichever
     * thread called in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only stored and returned by the two accessors below; no other code in this class reads it.
     */
    private Activity mActivity;

    public void setActivity(Activity context) {
        this.mActivity = context;
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public List<CallInfo> getRecentContacts() {
        return null;
    }

    /**
     * Replaces the container's current fragment with a ContactsFragment on every call, with no
     * animations, then takes the top fragment and wires this presenter into it. Unlike
     * getFloatView it does not call attachView, so the isViewAttached checks in the posted
     * runnables depend on whatever attachment state the presenter already has.
     */
    private ContactsFragment getFragment(FragmentContainer container) {
        container.replaceFragment(ContactsFragment.class, null,
                0, 0);
        ContactsFragment fragment = (ContactsFragment) container.getTopFragment();
        if (fragment != null) {
            fragment.setPresenter(this);
        }
        return fragment;
    }

    /**
     * Reuses the top frame view when it is already a ContactsFloatView, so repeated calls update
     * one page instead of stacking new ones; otherwise a new one slides in from the bottom.
     * attachView runs only when nothing is attached yet, so an already attached view stays the
     * attached one.
     */
    private ContactsFloatView getFloatView(NodeFrameViewContainer container) {
        ContactsFloatView view;
        if (container.getTopFrameView() instanceof ContactsFloatView) {
            view = (ContactsFloatView) container.getTopFrameView();
        } else {
            view = (ContactsFloatView) container.replaceFrameView(
                    ContactsFloatView.class,
                    null,
                    R.anim.page_slide_in_bottom,
                    R.anim.page_slide_out_top);
        }
        if (view != null) {
            view.setPresenter(this);
            if (!isViewAttached()) {
                attachView(view);
            }
        }

        return view;
    }

    /**
     * Dispatches on the container type; a null or cleared reference or any other ViewGroup yields
     * null, which every caller treats as nothing to show.
     */
    private ContactsView getView(Reference<ViewGroup> reference) {
        ContactsView view = null;
        if (reference != null && reference.get() != null) {
            ViewGroup container = reference.get();
            if (container == null) return view;
            if (container instanceof NodeFrameViewContainer) {
                view = getFloatView((NodeFrameViewContainer) container);
            } else if (container instanceof FragmentContainer) {
                view = getFragment((FragmentContainer) container);
            }
        }
        AILog.d(TAG, "getView(), type:" + (view == null ? "null" : view.getClass().getName()));

        return view;
    }

    @Override
    public void showContacts(final List<DDSContact> contacts, final int pageIndex, final String nativeApi) {
        AILog.d(TAG, "showContacts()");
        // Resolved before posting, so the page is put up at once and only filling it waits for the
        // 100 ms delay.
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the runnable because the view may have been detached during
                // the delay.
                if (view != null && isViewAttached()) {
                    view.showContacts(contacts, pageIndex);

                    // Only the contacts click API recovers the dialog here; onListWidget passes
                    // the query API string, so its calls only refresh the page.
                    if ("com.dorbevan.phone.click.contacts".equals(nativeApi)) {
                        recoveryPhoneDialog(convertDDSContactToIContact(contacts), null, null);
                    }
                }
            }
        }, 100);

    }

    @Override
    public void onInput(String text) {
        super.onInput(text);
        // Live recognition text is mirrored as a phone tip unless the phone module is selecting
        // contacts or dialing or the text is empty; without a phone module nothing is mirrored.
        if (AppModuleDelegate.hasPhoneModule()) {
            int state = AppModuleDelegate.getPhoneModule().getState();
            if (state != PhonePresenter.ST_SEL_CONTACTS && state != PhonePresenter.ST_DIAL && !TextUtils.isEmpty(text)) {
                MirrorManager.getInstance().sendPhoneTipMSG(text);
            }
        }
    }

    @Override
    public void onInputEndOfSpeech(final String text) {
        super.onInputEndOfSpeech(text);

        // The phone state is read when the runnable runs, 100 ms after speech ended, not at the
        // moment of the call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppModuleDelegate.hasPhoneModule()) {

                    if (getView() != null) {
                        String ttsInfo;
                        int state = AppModuleDelegate.getPhoneModule().getState();
                        // Permission request and contact loading both ask for a number, selection
                        // shows the module's detail text, and every other state asks who to call;
                        // an empty detail text leaves the input line unchanged.
                        if (state == PhonePresenter.ST_REQ_PERM) {
                            ttsInfo = "请说号码?";
                        } else if (state == PhonePresenter.ST_LOADING_CONTACTS) {
                            ttsInfo = "请说号码?";
                        } else if (state == PhonePresenter.ST_SEL_CONTACTS) {
                            ttsInfo = AppModuleDelegate.getPhoneModule().getPlayDetailInfo();
                        } else {
                            ttsInfo = "打给谁?";
                        }
                        if (!TextUtils.isEmpty(ttsInfo)) {
                            getView().setInputText(ttsInfo);
                        }

                        // Same filter as onInput, applied to the final text.
                        if (state != PhonePresenter.ST_SEL_CONTACTS && state != PhonePresenter.ST_DIAL && !TextUtils.isEmpty(text)) {
                            MirrorManager.getInstance().sendPhoneTipMSG(text);
                        }
                        AILog.d(TAG, "onInputEndOfSpeech ttsInfo:" + ttsInfo);
                    }
                }
            }
        }, 100);

    }

    @Override
    public void showCallLog(final List<CallInfo> contacts, final int pageIndex, final String nativeApi) {
        AILog.d(TAG, "showCallLog()");
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && isViewAttached()) {
                    view.showCallLog(contacts, pageIndex);
                    if ("com.dorbevan.phone.click.contacts".equals(nativeApi)) {
                        // ttsId is the post time in milliseconds as a string; recovery happens
                        // only in a playEnd whose id equals it, so ends of other utterances are
                        // ignored.
                        final String ttsId = String.valueOf(System.currentTimeMillis());
                        TTSManager.getInstance().speak("打给谁", 3, new TTSManager.TTSCallBack() {
                            @Override
                            public void playBeginning(String id) {
                            }

                            @Override
                            public void playEnd(String id) {
                                if (ttsId.equals(id)) {
                                    List<IContact> contactList = convertCallInfoToIContact(contacts);
                                    String json = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(contactList);
                                    // isHistory is "true" whenever the contact list serialises to
                                    // non-null JSON, and multiContactDetail carries the spoken
                                    // detail text built from the same list.
                                    recoveryPhoneDialog(contactList, new String[]{"isHistory", "multiContactDetail"}, new String[]{json != null ? "true" : "false", PhoneFuncUtils.getInstance().getPlayTTSDetailInfo(contactList)});
                                }
                            }
                        });
                    }
                }
            }
        }, 100);
    }

    @Override
    public void showCallLogWithoutPerm(final String nativeApi) {
        AILog.d(TAG, "showCallLogWithoutPerm()");
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && isViewAttached()) {
                    view.showCallLogWithoutPerm();
                    if ("com.dorbevan.phone.click.contacts".equals(nativeApi)) {
                        final String ttsId = String.valueOf(System.currentTimeMillis());
                        TTSManager.getInstance().speak("请说号码", 3, new TTSManager.TTSCallBack() {
                            @Override
                            public void playBeginning(String id) {
                            }

                            @Override
                            public void playEnd(String id) {
                                if (ttsId.equals(id)) {
                                    // There is no list without permission, so the dialog is
                                    // recovered with no contacts and only an error extra, once the
                                    // number prompt has finished.
                                    recoveryPhoneDialog(null, new String[]{"error"}, new String[]{"no_permission"});
                                }
                            }
                        });
                    }
                }
            }
        }, 100);
    }

    @Override
    public void showNoContacts(final String nativeApi) {
        AILog.d(TAG, "showNoContacts()");
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && isViewAttached()) {
                    view.showNoContacts();
                    if ("com.dorbevan.phone.click.contacts".equals(nativeApi)) {
                        final String ttsId = String.valueOf(System.currentTimeMillis());
                        TTSManager.getInstance().speak("请说号码", 3, new TTSManager.TTSCallBack() {
                            @Override
                            public void playBeginning(String id) {
                            }

                            @Override
                            public void playEnd(String id) {
                                if (ttsId.equals(id)) {
                                    // Same recovery as showCallLogWithoutPerm, with the same error
                                    // extra value.
                                    recoveryPhoneDialog(null, new String[]{"error"}, new String[]{"no_permission"});
                                }
                            }
                        });
                    }
                }
            }
        }, 100);
    }

    /**
     * Starts the dialog first, then sends an async message for the phone skill whose list widget
     * shows the contacts four per page. A null list sends a count of 0, 0 pages and page 0, while
     * any list starts on page 1. If building the JSON throws, the exception is only printed and
     * the dialog stays started without the widget.
     */
    private void recoveryPhoneDialog(List<IContact> contacts, String[] extraKeys, String[] extraValues) {
        AppModuleDelegate.getVoiceModule().startDialog();
        try {
            int contactSize;
            int page;
            int totalPage;
            if (contacts == null) {
                contactSize = 0;
                page = 0;
                totalPage = 0;
            } else {
                contactSize = contacts.size();
                // Ceiling division by the page size of 4: 9 contacts give (9+3)/4 = 3 pages, 8
                // give 11/4 = 2, and an empty non-null list gives 0 pages while page stays 1.
                totalPage = (contactSize + 3) / 4;
                page = 1;
            }
            JSONObject root = new JSONObject();
            JSONObject async = new JSONObject();
            root.put("skillId", "2018031400000024");
            async.put("task", "打电话");
            async.put("intent", "打电话");

            JSONObject widget = new JSONObject();
            widget.put("type", "list");
            widget.put("name", "default1");
            // Must match the divisor used for totalPage above.
            widget.put("itemsPerPage", 4);
            widget.put("totalPages", totalPage);
            widget.put("currentPage", page);
            widget.put("count", contactSize);
            widget.put("extra", DuiWidgetUtils.formatListWidgetExtra(extraKeys, extraValues));
            widget.put("content", PhoneFuncUtils.getInstance().phoneList2JsonArray(contacts));
            async.put("widget", widget);
            root.put("async", async);
            AppModuleDelegate.getVoiceModule().asyncDialog(root);

            AILog.d(TAG, "recoveryPhoneDialog msg:" + root.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies element by element because a List<CallInfo> cannot be passed where a List<IContact>
     * is wanted in Java generics; the input must be non-null.
     */
    private List<IContact> convertCallInfoToIContact(List<CallInfo> contacts) {
        List<IContact> list = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            list.add(contacts.get(i));
        }
        return list;
    }


    /**
     * Same widening copy for DDSContact lists; the input must be non-null.
     */
    private static List<IContact> convertDDSContactToIContact(List<DDSContact> contacts) {
        List<IContact> list = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            list.add(contacts.get(i));
        }
        return list;
    }

    /**
     * Freezes the dialog while the page-select message for the touched page is sent, then resumes
     * it; the resume runs even when pageSelect returns null and nothing is sent.
     */
    @Override
    public void touchPageScroll(int page) {
        AILog.d(TAG, "touchPageScroll() page:" + page);
        AppModuleDelegate.getVoiceModule().freezeDialog();
        JSONObject dmPage = DuiUtils.DMSync.pageSelect("2018031400000024", "打电话", "sys.电话选择", page);
        if (dmPage != null) {
            AppModuleDelegate.getVoiceModule().asyncDialog(dmPage);
        }
        AppModuleDelegate.getVoiceModule().resumeDialog();
    }

    /**
     * Unlike the other paths, the view update runs without an isViewAttached check, and the prompt
     * and recovery run even when no view was resolved; the recovered widget has no contacts and an
     * uploading extra set to "true".
     */
    @Override
    public void uploading(final String nativeApi) {
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.uploading();
                }
                if ("com.dorbevan.phone.click.contacts".equals(nativeApi)) {
                    final String ttsId = String.valueOf(System.currentTimeMillis());
                    TTSManager.getInstance().speak("请说号码", 3, new TTSManager.TTSCallBack() {
                        @Override
                        public void playBeginning(String id) {
                        }

                        @Override
                        public void playEnd(String id) {
                            if (ttsId.equals(id)) {
                                recoveryPhoneDialog(null, new String[]{"uploading"}, new String[]{"true"});
                            }
                        }
                    });
                }
            }
        }, 100);
    }

    /**
     * An empty stored contacts MD5 selects the number prompt and any other value the who-to-call
     * prompt; the prompt is set before the view switches to loading.
     */
    @Override
    public void loading() {
        final ContactsView view = getView(containerReference);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null && isViewAttached()) {
                    String md5 = BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication());
                    if (TextUtils.isEmpty(md5)) {
                        view.setInputText("请说号码?");
                    } else {
                        view.setInputText("打给谁?");
                    }
                    view.loading();
                }
            }
        }, 100);
    }

    @Override
    public void exit() {
        // Steps the phone module back; does nothing when there is no phone module.
        if (AppModuleDelegate.hasPhoneModule()) {
            AppModuleDelegate.getPhoneModule().back();
        }
    }

    @Override
    public void onDialogEnd(int code) {
        AILog.d(TAG, "onDialogEnd(), reason:" + code);
        // A non-zero end code leaves the phone skill entirely, while code 0 keeps the current
        // page.
        if (code != 0 && AppModuleDelegate.hasPhoneModule()) {
            AppModuleDelegate.getPhoneModule().exitPhone();
        }
    }


    @Override
    public void onCommonExit(boolean success) {
        super.onCommonExit(success);
    }

    /**
     * Must be set before any show, loading or uploading call, since each of those resolves its
     * view from this reference at call time.
     */
    public void setContainerReference(Reference<ViewGroup> containerReference) {
        AILog.d(TAG, "setContainerReference(), containerReference:" + containerReference);
        this.containerReference = containerReference;

    }

    @Override
    public void onListWidget(String msg) {
        AILog.d(TAG, "onListWidget content:" + msg + ",isViewAttached:" + isViewAttached());
        // Ignored while no view is attached.
        if (!isViewAttached()) return;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String currentPageStr = jsonObject.optString("currentPage");
            // currentPage in the message is 1-based and becomes a 0-based index, so "2" gives 1; a
            // missing or non-numeric value makes parseInt throw, the catch below swallows it, and
            // nothing is shown.
            int currentPage = Integer.parseInt(currentPageStr) - 1;
            List<IContact> phoneList = PhoneFuncUtils.getInstance().jsonArrayString2PhoneList(msg);
            if (phoneList != null && phoneList.size() > 0) {
                AILog.d(TAG, "DDSContact size:" + phoneList.size() + ",isViewInflate:" + isViewInflate);
                // The first element decides the type and every element is cast to it, so a mixed
                // list throws into the catch; a DDSContact list needs more than one entry, and a
                // single DDSContact matches neither branch and is ignored.
                if (phoneList.get(0) instanceof DDSContact && phoneList.size() > 1) {
                    final List<DDSContact> contacts = new ArrayList<DDSContact>();
                    for (IContact cotact : phoneList) {
                        contacts.add((DDSContact) cotact);
                    }
                    showContacts(contacts, currentPage, "com.dorbevan.phone.query.contacts");
                    // Default prompt, replaced by the phone module's detail text whenever a phone
                    // module exists.
                    String ttsInfo = "哪一个?";
                    if (AppModuleDelegate.hasPhoneModule()) {
                        ttsInfo = AppModuleDelegate.getPhoneModule().getPlayDetailInfo();
                    }
                    if (!TextUtils.isEmpty(ttsInfo)) {
                        getView().setInputText(ttsInfo);
                    }
                } else if (phoneList.get(0) instanceof CallInfo) {
                    final List<CallInfo> contacts = new ArrayList<CallInfo>();
                    for (IContact cotact : phoneList) {
                        contacts.add((CallInfo) cotact);
                    }
                    showCallLog(contacts, currentPage, "com.dorbevan.phone.query.contacts");
                    AILog.d(TAG, "CallInfo size:" + phoneList.size() + ",isViewInflate:" + isViewInflate);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogState(String status) {
        super.onDialogState(status);
        if (getView() != null) {

            // Passes the three avatar states on to the view's animation; any other status is
            // ignored, as is every status while getView() returns null.
            switch (status) {
                case "avatar.speaking":
                    AILog.d(TAG, "is speaking");
                    getView().startAnimator("avatar.speaking");
                    break;
                case "avatar.listening":
                    AILog.d(TAG, "is listening");
                    getView().startAnimator("avatar.listening");
                    break;
                case "avatar.understanding":
                    AILog.d(TAG, "is understanding");
                    getView().startAnimator("avatar.understanding");
                    break;
            }
        }
    }

}
