/*
 * Routes native-API queries from the voice dialogue service to contact search, call-history
 * display and contact upload, and answers through DuiWidgetUtils widget feedback keyed by the same
 * API string. onQuery treats the contacts query specially: it records whether the phone screen was
 * in front, brings it forward, waits for the phone module, and then calls query on the main
 * thread. query posts showContactsProcess or checkAndUploadContacts onto one HandlerThread, so
 * searches and uploads run one at a time, off the main thread. The static state shared across
 * calls is isFirstLoading, the worker handler and timeOutRunn, which an upload schedules 60 s
 * ahead and the next upload cancels.
 */
package com.dorbevan.lanrovio.phone.dui;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.dui.utils.DuiWidgetUtils;
import com.dorbevan.lanrovio.phone.dui.utils.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.utils.CallInfoService;
import com.dorbevan.lanrovio.phone.utils.PhoneFuncUtils;
import com.dorbevan.lanrovio.phone.utils.db.DBManager;
import com.dorbevan.common.Config;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.ContactInfo;
import com.dorbevan.phone.bean.DDSContact;
import com.dorbevan.phone.bean.IContact;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DuiNativeApiObserver {

    private static String TAG = "DuiNativeApiObserver-Phone";
    /**
     * Recomputed on each contacts query in onQuery from whether the phone screen was already in
     * front; query reads it to decide whether to show the loading view, and a click forces it
     * true.
     */
    private static boolean isFirstLoading = false;

    public static void onQuery(final String nativeApi, final String data) {
        AILog.d(TAG, "onQuery(), nativeApi : " + nativeApi + " data  : " + data);

        if (nativeApi.equals("com.dorbevan.phone.query.contacts")) {
            // True when the phone activity was not yet in front, so query will show the loading
            // view before the search starts.
            isFirstLoading = !PhoneApplicationLogic.checkPhoneActivityIsFront();
            PhoneApplicationLogic.bringToFront();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    // Polls every 50 ms with no limit until the phone module exists; without
                    // subscribeOn, this loop runs on whichever thread calls onQuery.
                    while (!AppModuleDelegate.hasPhoneModule()) {
                        try {
                            Thread.sleep(50);

                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    e.onNext(data);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    // Runs on the main thread after the wait, using the same data that was
                    // emitted.
                    query(nativeApi, data);
                }
            });
        } else {
            query(nativeApi, data);
        }

    }

    /**
     * Single worker thread: every contacts search, upload and timeout runs here in posting order,
     * never two at once.
     */
    private static HandlerThread socketHandlerThread = new HandlerThread("phone_thread_pool");
    private static Handler socketController = null;

    static {
        // Started in the static initializer so that getLooper, which blocks until the thread has
        // prepared its looper, can supply the Handler.
        socketHandlerThread.start();
        socketController = new Handler(socketHandlerThread.getLooper());
    }

    /**
     * Wraps each contact in a DDSContact in the same order; an empty name falls back to the
     * number, so a contact with no name and number 12345 is shown as 12345. Location and operator
     * are each passed twice.
     */
    private static List<DDSContact> convertToCallInfo(List<IContact> contacts) {
        List<DDSContact> callList = new ArrayList<>();

        for (IContact contact : contacts) {
            String name = contact.getName();
            String number = contact.getNumber();
            String location = contact.getLocation();
            String operator = contact.getOperator();
            if (TextUtils.isEmpty(name)) {
                name = number;
            }
            DDSContact callInfo = new DDSContact(name, number, location, operator, location, operator);
            callList.add(callInfo);
        }
        return callList;
    }

    /**
     * Copies the call records into a new list of IContact in the same order, so call history can
     * reuse the JSON and TTS helpers written for contact results.
     */
    private static List<IContact> convertToIContact(List<CallInfo> contacts) {
        List<IContact> callList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            callList.add(contacts.get(i));
        }
        return callList;
    }

    /**
     * Runs on the worker thread. After the permission and upload checks, it reads the contact name
     * and pinyin from the NLU slots, searches contacts, and reports exactly one outcome: no
     * permission, no contacts, matches, no match for a name, or recent calls when no name was
     * asked.
     */
    private static void showContactsProcess(String nativeApi, String data) {
        Context context = PhoneApplicationLogic.getApplication();
        boolean contactPermission = PermissionUtil.checkPermissionGranted(context, Manifest.permission.READ_CONTACTS);
        boolean callLogPermission = PermissionUtil.checkPermissionGranted(context, Manifest.permission.READ_CALL_LOG);
        AILog.d(TAG, "contactPermission: " + contactPermission + ", callLogPermission: " + callLogPermission);
        // Both read permissions are required; if either is missing, it shows the no-permission
        // view and reports error no_permission without parsing data.
        if (!callLogPermission || !contactPermission) //权限检测
        {
            boolean hasPhoneModule = AppModuleDelegate.hasPhoneModule();
            if (hasPhoneModule) {
                AppModuleDelegate.getPhoneModule().showCallLogWithoutPerm(nativeApi);
            }
            DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "error", "no_permission");
            AILog.d(TAG, "showContactsProcess(), no PERMISSION_GRANTED hasPhoneModule:" + hasPhoneModule);

        } else {
            String md5 = BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication());
            // An empty stored hash is treated as the upload still pending, so only the uploading
            // state is reported. An empty contact list stores "0" in checkAndUploadContacts, which
            // counts as non-empty here.
            if (TextUtils.isEmpty(md5)) {
                loadingContactsProcess(nativeApi);//上传联系人中，此步可能会阻塞,如果因为各种原因（如需要授权）阻塞1分钟,则重新请求
            } else {
                String searchName = null;
                String searchPinyin = null;
                String searchResults = null;
                List<IContact> contactsList = null;
                try {
                    // Null or empty data parses as an empty object, which leaves both the name and
                    // the pinyin empty.
                    if (TextUtils.isEmpty(data)) {
                        data = "{}";
                    }

                    JSONObject jsonObject = new JSONObject(data);
                    String contact_name = "";
                    String contact_ext = "";
                    String contact_py = "";
                    String contact_ext_py = "";

                    JSONObject nluJsonObject = jsonObject.optJSONObject("nlu");//自定义模式nlu
                    if (nluJsonObject != null) {
                        // When a rawNlu object is present, slots are read from it instead of from
                        // the outer nlu object.
                        if (nluJsonObject.optJSONObject("rawNlu") != null) {
                            nluJsonObject = nluJsonObject.optJSONObject("rawNlu");//NLU模式
                        }
                        JSONObject semanticsJsonObject = nluJsonObject.optJSONObject("semantics");
                        if (semanticsJsonObject != null) {
                            JSONObject requestJsonObject = semanticsJsonObject.optJSONObject("request");
                            if (requestJsonObject != null) {
                                JSONArray slotsJsonArray = requestJsonObject.optJSONArray("slots");
                                if (slotsJsonArray != null) {

                                    // A 联系人 slot is taken only when the top-level data also has a
                                    // non-empty 联系人 key, and a 任意文本 slot only when it has
                                    // contact_ext; a later matching slot overwrites an earlier
                                    // one. Example: data {"联系人":"x"} with slot {name:联系人, value:A}
                                    // gives contact_name A.
                                    for (int i = 0; i < slotsJsonArray.length(); i++) {
                                        JSONObject slotObject = slotsJsonArray.optJSONObject(i);
                                        String name = slotObject.optString("name");
                                        String value = slotObject.optString("value");
                                        String rawpinyin = slotObject.optString("rawpinyin");
                                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                                            if (name.equalsIgnoreCase("联系人")) {
                                                if (!TextUtils.isEmpty(jsonObject.optString("联系人"))) {//自定义模式讯飞传入联系人name
                                                    contact_name = value;
                                                    contact_py = rawpinyin;
                                                }
                                            } else if (name.equalsIgnoreCase("任意文本") && !TextUtils.isEmpty(jsonObject.optString("contact_ext"))) {//自定义模式传入任意文本
                                                contact_ext = value;
                                                contact_ext_py = rawpinyin;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    //联系人
                    if (!TextUtils.isEmpty(contact_name)) {//优先联系人====NLU正常模式
                        searchName = contact_name;
                    } else {//再遍历任意文本====NLU自定义模式
                        searchName = contact_ext;
                    }

                    //联系人拼音
                    if (!TextUtils.isEmpty(contact_py)) {
                        // Pinyin is chosen apart from the name, and optString gives "" for a
                        // missing rawpinyin, so a name from the 联系人 slot can be paired with pinyin
                        // from the free-text slot.
                        searchPinyin = contact_py;
                    } else {
                        searchPinyin = contact_ext_py;
                    }

                    if (!contactPermission) {
                        boolean hasPhoneModule = AppModuleDelegate.hasPhoneModule();
                        if (hasPhoneModule) {
                            AppModuleDelegate.getPhoneModule().showCallLogWithoutPerm(nativeApi);
                        }
                        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "error", "no_permission");
                        AILog.d(TAG, "showContactsProcess(), no PERMISSION_GRANTED hasPhoneModule:" + hasPhoneModule);
                        return;
                    }
                    // A JSONException leaves contactsList null, which takes the empty-result
                    // branch below.
                    contactsList = PhoneFuncUtils.getInstance().queryContactsByName(context, searchName, searchPinyin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AILog.i(TAG, "showContactsProcess(), searchName:" + searchName + ",searchPinyin:" + searchPinyin);

                boolean isShowEmptyContact = false;
                if (contactsList != null && contactsList.size() > 0) {
                    // Even when there are matches, the helper's contacts-empty flag wins and the
                    // result is reported as no_contacts.
                    if (PhoneFuncUtils.getInstance().getContactsEmpty()) {//联系人为空
                        if (AppModuleDelegate.hasPhoneModule()) {
                            AppModuleDelegate.getPhoneModule().showNoContacts(nativeApi);
                        }
                        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "error", "no_contacts");
                        return;
                    }
                    List<DDSContact> showContactList = convertToCallInfo(contactsList);//数据封装为DDSContact
                    if (AppModuleDelegate.hasPhoneModule() && (showContactList == null || showContactList.size() != 1))//只有一条的话 展示详情页 只tts不刷新列表
                    {
                        AppModuleDelegate.getPhoneModule().showContacts(showContactList, PhoneFuncUtils.getInstance()
                                .getShowTitleInfo(contactsList), nativeApi);//显示首页联系人列表
                    }

                    if (contactPermission) {
                        searchResults = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(contactsList);//详情内容
                    }
                    AILog.i(TAG, "showContactsProcess(), searchResults:" + (searchResults != null ? searchResults.toString() : "null"));
                    // Feedback carries the matches as a JSON array string, plus the TTS text under
                    // multiContactDetail.
                    DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, searchResults, "multiContactDetail", PhoneFuncUtils.getInstance()
                            .getPlayTTSDetailInfo(contactsList));

                } else {
                    //联系人为空且有权限
                    if (callLogPermission && contactPermission) {
                        if (PhoneFuncUtils.getInstance().getContactsEmpty()) {
                            if (AppModuleDelegate.hasPhoneModule()) {
                                AppModuleDelegate.getPhoneModule().showNoContacts(nativeApi);
                            }
                            DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "error", "no_contacts");
                            return;
                        }
                    } else {
                        if (AppModuleDelegate.hasPhoneModule()) {
                            AppModuleDelegate.getPhoneModule().showCallLogWithoutPerm(nativeApi);
                        }
                        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "error", "no_permission");
                        return;
                    }

                    // A name was requested but nothing matched: it reports noContactDetail=true,
                    // and searchResults is still null here.
                    if (!TextUtils.isEmpty(searchName)) {
                        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, searchResults, "noContactDetail", "true");

                        AILog.i(TAG, "showContactsProcess(), trigger to callInfo:" + (isShowEmptyContact ? searchResults.toString() : "null"));

                    } else {
                        // No name was requested: recent calls, merged with contact names and
                        // ordered by time, are shown and sent; isHistory is "true" only when the
                        // JSON string is non-null.
                        List<CallInfo> callList = CallInfoService.mergeContactNameAndOrderByTime(CallInfoService.getRecentCallInfo(context));
                        if (AppModuleDelegate.hasPhoneModule()) {
                            AppModuleDelegate.getPhoneModule().showCallLog(callList, nativeApi);//显示首页呼叫历史列表
                        }

                        contactsList = convertToIContact(callList);
                        searchResults = PhoneFuncUtils.getInstance().phoneList2JsonArrayString(contactsList);//详情内容
                        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, searchResults,
                                new String[]{"isHistory", "multiContactDetail"},
                                new String[]{searchResults != null ? "true" : "false", PhoneFuncUtils.getInstance().getPlayTTSDetailInfo(contactsList)});

                        AILog.i(TAG, "showContactsProcess(), recentCallList:" + (searchResults != null ? searchResults.toString() : "null"));
                    }
                }
            }

        }
    }


    /**
     * Posted on the worker thread 60 s after an upload is published. If still no contacts hash is
     * stored, it starts the upload again, which can post this runnable once more, so retries can
     * repeat each minute.
     */
    static Runnable timeOutRunn = new Runnable() {
        @Override
        public void run() {
            String md5 = BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication());
            if (TextUtils.isEmpty(md5)) {
                DuiNativeApiObserver.checkAndUploadContacts("com.dorbevan.phone.query.contacts");
            }
            AILog.d(TAG, "checkAndUploadContacts() time out md5:" + md5);
        }
    };

    /**
     * 上传联系人
     *
     * @return shouldUpload
     */

    private static boolean checkAndUploadContacts(String nativeApi) {
        // Clears any pending timeout first, so this method never leaves more than one timeout
        // queued.
        removeSyncContactTimeoutRunn();

        boolean shouldUpload = false;
        Context context = PhoneApplicationLogic.getApplication();
        if (!PermissionUtil.checkPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            AILog.d(TAG, "checkAndUploadContacts(), no PERMISSION_GRANTED");
        } else {
            List<ContactInfo> contactsList = PhoneFuncUtils.getInstance().getAllContacts();
            // The filtered list, not the full one, decides what is stored locally and what is
            // sent.
            contactsList = PhoneFuncUtils.getInstance().filterContactList(contactsList);
            String contactsStr = null;

            if (contactsList.size() > 0) {

                JSONArray contactsJSONArray = PhoneFuncUtils.getInstance().contactsToJson(contactsList);
                // contactsStr stays null when the JSON array is null or empty, and that value goes
                // to the change check and may be published.
                if (contactsJSONArray != null && contactsJSONArray.length() > 0) {
                    contactsStr = contactsJSONArray.toString();
                }

                String syncStatus = BasePrefProvider.getContactsSyncStatus(PhoneApplicationLogic.getApplication());
                // The upload is skipped only when checkAndSetContactsUpdate reports no change and
                // the last sync status is "success"; any other status, such as a "syncing" left by
                // an unanswered upload, resends.
                if (!PhoneFuncUtils.getInstance().checkAndSetContactsUpdate(contactsStr) && TextUtils.equals(syncStatus, "success")) {
                    AILog.i(TAG, "checkAndUploadContacts() contacts no update ");
                } else {
                    // The local table is replaced as a whole; it publishes only if both the delete
                    // and the save report success.
                    boolean deleteSucess = DBManager.getInstance(context).deleteAllContactsInfo();
                    boolean saveSucess = DBManager.getInstance(context).saveContacts(contactsList);
                    if (deleteSucess && saveSucess) {
                        shouldUpload = true;
                    }
                    AILog.i(TAG, "checkAndUploadContacts() contacts has update,shouldUpload:" + shouldUpload + ",deleteSucess:" + deleteSucess + ",saveSucess:" + saveSucess +
                            ", list:" + contactsList);
                }

            } else {
                // No contacts: it stores a hash of "0", which ends the uploading state in
                // showContactsProcess, and publishes nothing.
                BasePrefProvider.setPhoneContactsMd5(PhoneApplicationLogic.getApplication(), "0");
                AILog.d(TAG, "checkAndUploadContacts() contacts size:0");
            }
            if (shouldUpload) {
                // A new request id, the current time in milliseconds, is stored in the shared
                // config before the sticky topic is published with it; then the status becomes
                // "syncing" and the 60 s timeout is queued.
                Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID = System.currentTimeMillis() + "";
                PhoneTopicProxy.publishStickyTopic("upload.contacts", contactsStr, Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID);
                BasePrefProvider.setContactsSyncStatus(context, "syncing");
                socketController.postDelayed(timeOutRunn, 60 * 1000);
            }
            AILog.d(TAG, "checkAndUploadContacts(), shouldUpload:" + shouldUpload + ",reqId:" + Config.VoiceModule.RPCAction.QUERY_CONTACTS_REQ_ID);
        }
        return shouldUpload;
    }

    /**
     * Removes every queued posting of timeOutRunn from the worker handler, and does nothing if
     * none is queued.
     */
    public static void removeSyncContactTimeoutRunn() {
        if (socketController != null) {
            socketController.removeCallbacks(timeOutRunn);
        }
    }

    private static void loadingContactsProcess(String nativeApi) {
        AILog.d(TAG, "loadingContactsProcess()");
        // Shows the loading view only when the phone module exists, but always reports
        // uploading=true for the given API.
        if (AppModuleDelegate.hasPhoneModule()) {
            AppModuleDelegate.getPhoneModule().loadingContacts(nativeApi);
        }
        DuiWidgetUtils.sendDuiListWidgetFeedbackWithKeyValue(nativeApi, "", "uploading", "true");
    }

    /**
     * Dispatches by API string: a contacts query or click runs showContactsProcess on the worker
     * thread, a sync runs checkAndUploadContacts there, and any other string does nothing.
     */
    private static void query(final String nativeApi, final String data) {
        if (nativeApi.equals("com.dorbevan.phone.query.contacts") || nativeApi.equals("com.dorbevan.phone.click.contacts")) {
            // A click always shows the loading view and sets isFirstLoading true, which holds
            // until onQuery recomputes it on the next contacts query.
            if (isFirstLoading || nativeApi.equals("com.dorbevan.phone.click.contacts")) {
                isFirstLoading = true;
                AppModuleDelegate.getPhoneModule().loading();
            }

            if (socketController != null) {
                socketController.post(new Runnable() {
                    @Override
                    public void run() {
                        showContactsProcess(nativeApi, data);
                    }
                });
            } else {
                AILog.d(TAG, "query() contacts status failed...");
            }
        } else if (nativeApi.equals("com.dorbevan.phone.sync.contacts")) {
            if (socketController != null) {
                socketController.post(new Runnable() {
                    @Override
                    public void run() {
                        // A sync request passes the contacts-query API string, the same one
                        // timeOutRunn uses.
                        DuiNativeApiObserver.checkAndUploadContacts("com.dorbevan.phone.query.contacts");
                    }
                });
            } else {
                AILog.d(TAG, "query contacts status failed...");
            }
        }
    }
}
