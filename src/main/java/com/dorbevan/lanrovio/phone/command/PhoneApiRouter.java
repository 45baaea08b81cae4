/*
 * Routes phone native-API requests from the voice dialog to contact searches, recent-call lists
 * and contact syncing, and answers each through TopicJsonUtils topics and the phone module from
 * ModuleRegistry. onQuery is the entry point and hands every request to dispatchQuery, which
 * checks the call permission and queues the work on one shared HandlerThread. A contact sync
 * publishes the contact list, marks the sync status as syncing and arms a 60-second retry. A
 * search reads the contacts MD5 preference, and while that preference is empty it answers with an
 * uploading state instead of results.
 */
package com.dorbevan.lanrovio.phone.command;

import android.Manifest;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.Constants;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.permission.PermissionType;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.topic.util.TopicJsonUtils;
import com.dorbevan.lanrovio.phone.contacts.CallInfoService;
import com.dorbevan.lanrovio.phone.contacts.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.contacts.db.ContactDbManager;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.Contact;
import com.dorbevan.phone.bean.ContactInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneApiRouter {

    private static String TAG = "DuiNativeApiObserver-Phone";

    /**
     * The single worker thread, started in the static block below. All showContactsProcess,
     * checkAndUploadContacts and timeout runs are posted to its Handler, so they run one at a time
     * in posting order.
     */
    private static HandlerThread workerThread = new HandlerThread("phone_thread_pool");

    private static Handler workerHandler;

    /**
     * Shared between onQuery and dispatchQuery. It is true when a contacts query arrived while the
     * phone screen was not on top, or after any click request. While it is true, dispatchQuery
     * resets the phone module's call state.
     */
    private static boolean needNotify;

    static {
        // The thread must be started before getLooper; a HandlerThread that is not running has no
        // looper to give the Handler.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Only the contacts query waits for the phone module and brings the phone screen forward;
     * every other API goes straight to dispatchQuery.
     */
    public static void onQuery(final String nativeApi, final String data) {
        Logger.i(TAG, "onQuery(), nativeApi : " + nativeApi + " data  : " + data);
        if (nativeApi.equals("com.dorbevan.phone.query.contacts")) {
            // Read before bringToFront, so this records whether the phone screen was already on
            // top before the request arrived.
            needNotify = !PhoneApplicationLogic.isPhoneActivityOnTop();
            PhoneApplicationLogic.bringToFront();

            // Waits on an io-scheduler thread until the phone module is registered, then delivers
            // the unchanged data to the main thread for dispatching.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) {
                    int i = 0;
                    // Polls every 50 ms and leaves the loop only once the module is present. After
                    // 40 polls, about 2 seconds, every further poll sets the wake-up-screen
                    // preference.
                    while (!ModuleRegistry.hasPhoneModule()) {
                        try {
                            Thread.sleep(50);
                            if (++i > 40) {
                                BasePrefProvider.setKeyWakeupScreen(PhoneApplicationLogic.getApplication(), true);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    emitter.onNext(data);
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) {
                            String data = (String) o;
                            // Runs on the main thread because of observeOn, so for this API
                            // dispatchQuery and the permission handling in it run on the main
                            // thread.
                            dispatchQuery(nativeApi, data);
                        }
                    });
        } else {
            // For other APIs, dispatchQuery runs on whatever thread called onQuery.
            dispatchQuery(nativeApi, data);
        }
    }

    /**
     * Builds one ContactInfo per CallInfo in input order. An empty input gives an empty list.
     */
    private static List<ContactInfo> convertToContactInfos(List<CallInfo> contactEntryList) {
        List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
        for (CallInfo entry : contactEntryList) {
            String name = entry.getName();
            String number = entry.getNumber();
            String numberLocation = entry.getLocation();
            String numberOperator = entry.getOperator();
            // Unnamed entries display their number, for example a name "" and number "10086" gives
            // the show name "10086".
            String showName = TextUtils.isEmpty(name) ? number : name;
            ContactInfo contactInfo =
                    new ContactInfo(showName, number, numberLocation, numberOperator, numberLocation, numberOperator);
            contactInfos.add(contactInfo);
        }
        return contactInfos;
    }

    /**
     * Copies each CallRecord into a CallInfo list in the same order, so the shared JSON and TTS
     * helpers can take the call history.
     */
    private static List<CallInfo> toCallInfos(List<CallRecord> callRecords) {
        List<CallInfo> callInfos = new ArrayList<CallInfo>();
        for (int i = 0; i < callRecords.size(); i++) {
            callInfos.add(callRecords.get(i));
        }
        return callInfos;
    }

    /**
     * Runs on the worker thread. It answers a contacts query with an error, matching contacts, the
     * recent-call history, a no-match flag or an uploading state.
     */
    private static void showContactsProcess(String nativeApi, String data) {
        MaApplication application = PhoneApplicationLogic.getApplication();
        boolean contactPermission = PermissionUtils
                .isPermissionGranted(application, Manifest.permission.READ_CONTACTS);
        boolean callLogPermission = PermissionUtils.isPermissionGranted(application, Manifest.permission.READ_CALL_LOG);
        Logger.i(TAG, "contactPermission: " + contactPermission + ", callLogPermission: " + callLogPermission);
        // Both READ_CONTACTS and READ_CALL_LOG are required. Missing either one publishes the
        // no_permission error and searches nothing.
        if (!callLogPermission || !contactPermission) {
            boolean hasModule = ModuleRegistry.hasPhoneModule();
            if (hasModule) {
                ModuleRegistry.getPhoneModule().setDialNumber(nativeApi);
            }
            TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_permission");
            Logger.i(TAG, "showContactsProcess(), no PERMISSION_GRANTED hasPhoneModule:" + hasModule);
            return;
        } else if (!TextUtils.isEmpty(BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication()))) {
            String text = "";
            String contact_ext = "";
            String fuzzyPinyin = "";
            String contactsPinyin = "";

            List<CallInfo> contacts = null;

            try {
                // A missing or empty payload is parsed as an empty object, so every search field
                // stays "".
                data = TextUtils.isEmpty(data) ? "{}" : data;
                JSONObject json = new JSONObject(data);
                JSONObject nlu = json.optJSONObject("nlu");
                if (nlu != null) {
                    JSONObject rawNlu = nlu.optJSONObject("rawNlu");
                    // The rawNlu object takes priority over the outer nlu object when it is
                    // present.
                    nlu = rawNlu != null ? rawNlu : nlu;
                    JSONObject semantics = nlu.optJSONObject("semantics");
                    if (semantics != null) {
                        JSONObject request = semantics.optJSONObject("request");
                        if (request != null) {
                            JSONArray slots = request.optJSONArray("slots");
                            if (slots != null) {
                                // Slots are read in order, so a later matching slot overwrites the
                                // value and pinyin taken from an earlier one.
                                for (int i = 0; i < slots.length(); ++i) {
                                    JSONObject slot = slots.optJSONObject(i);
                                    String name = slot.optString("name");
                                    String value = slot.optString("value");
                                    String rawpinyin = slot.optString("rawpinyin");
                                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                        // The 联系人 slot is used only when the top-level payload
                                        // also carries a non-empty 联系人 field.
                                        if (name.equalsIgnoreCase("联系人")) {
                                            if (!TextUtils.isEmpty(json.optString("联系人"))) {
                                                contact_ext = value;
                                                contactsPinyin = rawpinyin;
                                            }
                                        } else if (name.equalsIgnoreCase("任意文本")
                                                && !TextUtils.isEmpty(json.optString("contact_ext"))) {
                                            fuzzyPinyin = rawpinyin;
                                            text = value;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // When no 联系人 slot value was taken, the 任意文本 value is searched instead. For
                // example, a payload with a top-level contact_ext and only a 任意文本 slot "abc" searches
                // the name "abc" with that slot's pinyin.
                if (TextUtils.isEmpty(contact_ext)) {
                    contact_ext = text;
                }
                if (TextUtils.isEmpty(contactsPinyin)) {
                    contactsPinyin = fuzzyPinyin;
                }

                if (contactPermission) {
                    contacts = PhoneFuncUtils.getInstance().queryContactsByName(application, contact_ext, contactsPinyin);
                } else {
                    boolean hasModule = ModuleRegistry.hasPhoneModule();
                    if (hasModule) {
                        ModuleRegistry.getPhoneModule().setDialNumber(nativeApi);
                    }
                    TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_permission");
                    Logger.i(TAG, "showContactsProcess(), no PERMISSION_GRANTED hasPhoneModule:" + hasModule);
                    return;
                }
            } catch (JSONException e) {
                // On a parse error both search terms are nulled and contacts stays null. This
                // reaches the no-result branch below, where the empty name leads to the
                // recent-call list.
                contact_ext = null;
                contactsPinyin = null;
                e.printStackTrace();
            }

            Logger.d(TAG, "showContactsProcess(), searchName:" + contact_ext + ",searchPinyin:" + contactsPinyin);
            // A match is reported only when the search returned entries and the contact store is
            // not empty. If the store is empty, the reply is no_contacts.
            if (contacts != null && contacts.size() > 0) {
                if (!PhoneFuncUtils.getInstance().isContactsEmpty()) {
                    List<ContactInfo> contactInfos = convertToContactInfos(contacts);
                    // The phone module gets the list only when the result count is not exactly 1.
                    // For example, 3 matches are shown as a list with a title, but 1 match is only
                    // published on the topic.
                    if (ModuleRegistry.hasPhoneModule() && (contactInfos == null || contactInfos.size() != 1)) {
                        ModuleRegistry.getPhoneModule().setCallRecords(contactInfos,
                                PhoneFuncUtils.getInstance().getShowTitleInfo(contacts), nativeApi);
                    }
                    String jsonStr = null;
                    if (contactPermission) {
                        jsonStr = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(contacts);
                    }
                    Logger.d(TAG, "showContactsProcess(), searchResults:" + (jsonStr != null ? jsonStr.toString() : "null"));
                    TopicJsonUtils.publishWithParam(nativeApi, jsonStr, "multiContactDetail",
                            PhoneFuncUtils.getInstance().getPlayTTSDetailInfo(contacts));
                } else {
                    boolean hasModule = ModuleRegistry.hasPhoneModule();
                    if (hasModule) {
                        ModuleRegistry.getPhoneModule().sendText(nativeApi);
                    }
                    TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_contacts");
                }
            } else {
                if (!callLogPermission || !contactPermission) {
                    boolean hasModule = ModuleRegistry.hasPhoneModule();
                    if (hasModule) {
                        ModuleRegistry.getPhoneModule().setDialNumber(nativeApi);
                    }
                    TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_permission");
                } else if (PhoneFuncUtils.getInstance().isContactsEmpty()) {
                    boolean hasModule = ModuleRegistry.hasPhoneModule();
                    if (hasModule) {
                        ModuleRegistry.getPhoneModule().sendText(nativeApi);
                    }
                    TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_contacts");
                } else {
                    // A spoken name that matched nothing publishes noContactDetail and stops here.
                    // Only a query without a name falls through to the call history.
                    if (!TextUtils.isEmpty(contact_ext)) {
                        TopicJsonUtils.publishWithParam(nativeApi, null, "noContactDetail", "true");
                        Logger.d(TAG, "showContactsProcess(), trigger to callInfo: remove local contacts");
                        return;
                    }

                    // Recent calls are merged with contact names and ordered by time, then given
                    // to the phone module and published.
                    List<CallRecord> calls = CallInfoService.mergeContactNameAndOrderByTime(CallInfoService.getRecentCallInfo(application));
                    boolean hasModule = ModuleRegistry.hasPhoneModule();
                    if (hasModule) {
                        ModuleRegistry.getPhoneModule().setContactList(calls, nativeApi);
                    }
                    List<CallInfo> callInfos = toCallInfos(calls);
                    String jsonStr = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(callInfos);
                    // isHistory is "true" only when the call list could be turned into a JSON
                    // string.
                    TopicJsonUtils.publishWithParams(nativeApi, jsonStr, new String[]{"isHistory",
                            "multiContactDetail"}, new String[]{jsonStr != null ? "true" : "false",
                            PhoneFuncUtils.getInstance().getPlayTTSDetailInfo(callInfos)});
                    Logger.d(TAG, "showContactsProcess(), recentCallList: remove local contacts");
                }
            }
            return;
        } else {
            // No MD5 stored yet, so the caller is told the contacts are still uploading.
            showLoadingContacts(nativeApi);
            return;
        }
    }

    /**
     * Runs on the worker thread. It syncs the local contact database with the device contacts and
     * publishes them for upload. It returns true only when the database was both cleared and
     * refilled.
     */
    private static boolean checkAndUploadContacts(String nativeApi) {
        // Drops any pending timeout first, so at most one retry is ever scheduled.
        cancelCheckTimeout();
        MaApplication application = PhoneApplicationLogic.getApplication();

        boolean contactPermission = PermissionUtils
                .isPermissionGranted(application, Manifest.permission.READ_CONTACTS);
        boolean shouldUpload = false;
        // Without contact permission it returns early. Nothing is published and no timeout is
        // armed.
        if (!contactPermission) {
            Logger.i(TAG, "checkAndUploadContacts(), no PERMISSION_GRANTED");
            return shouldUpload;
        }
        List<Contact> allEntryList = PhoneFuncUtils.getInstance().getContacts();
        List<Contact> contacts = PhoneFuncUtils.getInstance().filterContacts(allEntryList);
        String contactsStr = null;
        // An empty filtered list skips the database work and stores the MD5 "0". That non-empty
        // value lets searches proceed and stops the timeout from retrying.
        if (contacts.size() > 0) {
            JSONArray jsonArray = PhoneFuncUtils.getInstance().contactsToJsonArray(contacts);
            if (jsonArray != null && jsonArray.length() > 0) {
                contactsStr = jsonArray.toString();
            }

            String status = BasePrefProvider.getContactsSyncStatus(PhoneApplicationLogic.getApplication());
            // The database is rebuilt when the contact data changed, or when the last sync status
            // is anything but "success".
            boolean hasUpdate = PhoneFuncUtils.getInstance().checkAndSetContactsUpdate(contactsStr);
            if (hasUpdate || !TextUtils.equals(status, "success")) {
                boolean deleteSucess = ContactDbManager.getInstance(application).clearAllContacts();
                boolean saveSucess = ContactDbManager.getInstance(application).syncContacts(contacts);
                if (deleteSucess && saveSucess) {
                    shouldUpload = true;
                }
                Logger.d(TAG, "checkAndUploadContacts() contacts has update,shouldUpload:"
                        + shouldUpload + ",deleteSucess:" + deleteSucess + ",saveSucess:" + saveSucess + ", list:" + contacts);
            } else {
                Logger.d(TAG, "checkAndUploadContacts() contacts no update ");
            }
        } else {
            BasePrefProvider.setPhoneContactsMd5(PhoneApplicationLogic.getApplication(), "0");
            Logger.i(TAG, "checkAndUploadContacts() contacts size:" + contacts.size());
        }

        // Each upload gets a fresh random request id, stored in a shared static field so later
        // code can match the reply to this request.
        Constants.Codes.ResultCodes.firstCode = UUID.randomUUID().toString();
        // Published even when contactsStr is null, which happens when there are no contacts or the
        // JSON array is empty.
        PhoneTopicProxy.publishStickyTopic("upload.contacts", contactsStr, Constants.Codes.ResultCodes.firstCode);
        BasePrefProvider.setContactsSyncStatus(application, "syncing");
        // Arms the 60-second check. A later call to cancelCheckTimeout, or the next call here,
        // removes it.
        workerHandler.postDelayed(checkContactsTimeout, 60 * 1000);
        Logger.i(TAG, "checkAndUploadContacts(), shouldUpload:" + shouldUpload + ",reqId:" + Constants.Codes.ResultCodes.firstCode);
        return shouldUpload;
    }

    public static void cancelCheckTimeout() {
        if (workerHandler != null) {
            workerHandler.removeCallbacks(checkContactsTimeout);
        }
    }

    /**
     * Runs on the worker thread 60 seconds after an upload. While the contacts MD5 is still empty,
     * it calls checkAndUploadContacts again, which re-arms itself, so the upload repeats about
     * every minute until an MD5 is stored.
     */
    static Runnable checkContactsTimeout = new Runnable() {
        @Override
        public void run() {
            String md5 = BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication());
            if (TextUtils.isEmpty(md5)) {
                checkAndUploadContacts("com.dorbevan.phone.query.contacts");
            }

            Logger.i(TAG, "checkAndUploadContacts() time out md5:" + md5);
        }
    };

    /**
     * Tells the phone module to enter its dial view and publishes uploading=true in place of a
     * search result.
     */
    private static void showLoadingContacts(String nativeApi) {
        Logger.i(TAG, "loadingContactsProcess()");
        boolean hasModule = ModuleRegistry.hasPhoneModule();
        if (hasModule) {
            ModuleRegistry.getPhoneModule().dialNumber(nativeApi);
        }
        TopicJsonUtils.publishWithParam(nativeApi, "", "uploading", "true");
    }

    /**
     * The contacts query and click require the call-phone permission and then run the search on
     * the worker thread. A sync request runs the upload there. Any other API name is ignored.
     */
    private static void dispatchQuery(final String nativeApi, final String data) {
        if (nativeApi.equals("com.dorbevan.phone.query.contacts") || nativeApi.equals("com.dorbevan.phone.click.contacts")) {
            // Without call permission it publishes no_permission, switches the navigation view to
            // the call-phone permission mode, ends any call and refreshes the voice module.
            if (!PermissionChecker.hasCallPhonePermission()) {
                TopicJsonUtils.publishWithParam(nativeApi, "", "error", "no_permission");
                ModuleRegistry.getNaviControlModule().setViewMode(PermissionType.PERMISSION_CALL_PHONE.ordinal());
                ModuleRegistry.getPhoneModule().endCall();
                ModuleRegistry.getVoiceModule().refresh();
                return;
            }
            // A click always sets needNotify, so it stays true for later queries until onQuery
            // sees the phone screen already on top.
            if (needNotify || nativeApi.equals("com.dorbevan.phone.click.contacts")) {
                needNotify = true;
                ModuleRegistry.getPhoneModule().resetCallState();
            }
            if (workerHandler != null) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContactsProcess(nativeApi, data);
                    }
                });
            } else {
                Logger.i(TAG, "query() contacts status failed...");
            }
        } else if (nativeApi.equals("com.dorbevan.phone.sync.contacts")) {
            if (workerHandler != null) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkAndUploadContacts("com.dorbevan.phone.query.contacts");
                    }
                });
            } else {
                Logger.i(TAG, "query contacts status failed...");
            }
        }
    }

}
