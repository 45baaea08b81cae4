/*
 * Reads the device's phone contacts, adds an area and a carrier to each number from a bundled
 * location.db, and turns contacts and call candidates into JSON and back. It also searches the
 * local contact store by name, pinyin or number, and ranks the results. Once register() is called,
 * a permission broadcast makes a background thread prepare the database. The main handler then
 * registers a contacts observer and a call-state listener, but only if READ_CONTACTS is granted.
 * The observer triggers contact syncs, and the listener stores the call state for phoneDial and
 * sends phone-busy status to three routed providers.
 */
package com.dorbevan.lanrovio.phone.contacts;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.encrypt.MD5Util;
import com.dorbevan.assistant.AssistantManager;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.contacts.db.ContactDbManager;
import com.dorbevan.lanrovio.phone.command.PermissionUtils;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.lanrovio.phone.utils.ChineseRegexUtil;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;
import com.dorbevan.phone.bean.Contact;
import com.dorbevan.phone.bean.ContactInfo;
import com.dorbevan.basepref.BasePrefProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFuncUtils {
    /**
     * Time of the last contacts change that was accepted, used to allow at most one sync per 30
     * seconds. It starts at 0, so the first change always passes.
     */
    private long lastChangeTime;
    private final int minCount = 1;
    /**
     * Upper bound on the length of the processed name set by filterContact.
     */
    private final int maxCount = 6;
    /**
     * Non-null exactly while the receiver is registered, so register and unregister each act only
     * once per cycle.
     */
    private PermissionReceiver permissionReceiver;
    /**
     * Bound to the main looper, so the observer and listener registration below always runs on the
     * main thread, whichever thread called prepareLocationDb.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every prepareLocationDb call posts this message, so it arrives again after each
                // getContacts call and each permission broadcast. Without the permission nothing
                // is registered, and the next message checks again.
                case WRITE_LOCATIONFILE_FINISH:
                    boolean contactPermission = PermissionUtils.isPermissionGranted(PhoneApplicationLogic.getContext(), Manifest.permission.READ_CONTACTS);
                    Logger.d(TAG, "FINISH_WRITE_LOCATIONFILE, contactPermission:"+contactPermission);
                    if (contactPermission) {
                        // The true argument also reports changes to URIs under the phone data URI,
                        // not only the URI itself.
                        PhoneApplicationLogic.getContext().getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsObserver);
                        TelephonyManager tm = (TelephonyManager) PhoneApplicationLogic.getContext().getSystemService(Service.TELEPHONY_SERVICE);
                        // This feeds phoneStateListener, which keeps callState current for
                        // phoneDial.
                        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    }
                    break;
            }
        }
    };

    /**
     * The only message code mainHandler handles.
     */
    private static final int WRITE_LOCATIONFILE_FINISH = 1;
    private static final String TAG = "PhoneFuncUtils";
    private static boolean enabled = true;

    private PhoneFuncUtils(){}

    /**
     * The field is volatile so that a thread reading it outside the lock sees a fully built
     * instance.
     */
    private static volatile PhoneFuncUtils instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that passed the outer check together from each building one.
     */
    public static PhoneFuncUtils getInstance(){
        if (instance == null) {
            synchronized (PhoneFuncUtils.class) {
                if (instance == null) {
                    instance = new PhoneFuncUtils();
                }
            }
        }
        return instance;
    }

    /**
     * This is a local broadcast, so only in-process senders of that action reach the receiver. A
     * second call is ignored until unregister clears the field.
     */
    public void register(Context context){
        if (permissionReceiver == null) {
            Logger.d(TAG, "init()");
            permissionReceiver = new PermissionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.dorbevan.lanrovio.permission.requestFinish");
            LocalBroadcastManager.getInstance(context).registerReceiver(permissionReceiver, filter);
        }
    }

    /**
     * Clearing the field lets a later register install a fresh receiver.
     */
    public void unregister(Context context){
        if (permissionReceiver != null) {
            Logger.d(TAG, "destroy()");
            LocalBroadcastManager.getInstance(context).unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }

    /**
     * Copies the bundled asset into the app's database path only when the file is missing. This is
     * blocking I/O, and both callers run it off the main thread or accept the wait. The finish
     * message is posted at the end in every case: when the file existed, after a good copy, and
     * after a failed one.
     */
    private void prepareLocationDb() {
        Logger.d(TAG, "tryGetDataBase()");
        Context context = PhoneApplicationLogic.getContext();
        File locationFile = context.getDatabasePath("location.db");
        if (!locationFile.exists()){
            // mkdir creates only the last directory level, which is enough when the parent data
            // directory already exists.
            File fileFolder = locationFile.getParentFile();
            if (!fileFolder.exists()) {
                fileFolder.mkdir();
            }

            Logger.v(TAG, "Copy location.db to " + locationFile);
            // Copy file
            OutputStream out = null;
            InputStream myInput = null;
            try{
                myInput = context.getAssets().open("location.db");
                out = new FileOutputStream(locationFile);

                // The copy uses a 100 KB buffer. The loop ends when read returns -1 at the end of
                // the asset.
                byte[] buffer = new byte[100 * 1024];
                int length = -1;
                while ((length = myInput.read(buffer)) > 0){
                    out.write(buffer, 0, length);
                }
                out.close();
                myInput.close();
            }catch (Exception e){
                e.printStackTrace();
                try {
                    if (myInput != null) {
                        myInput.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Removes the partial file so the next call tries the copy again instead of
                // finding a truncated database already there.
                locationFile.delete();
            }
            Logger.v(TAG, "Copy location.db to " + locationFile + " end!!!");
        }
        mainHandler.sendEmptyMessage(WRITE_LOCATIONFILE_FINISH);
    }

    /**
     * The no-argument Handler uses the looper of the thread that builds this object, which is the
     * first thread to call getInstance. onChange is delivered on that looper.
     */
    private ContentObserver contactsObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            // This is the throttle. With changes at 10 s, 25 s and 45 s after the last accepted
            // one, the 10 s and 25 s changes are dropped and the 45 s change is accepted. Dropped
            // changes are never replayed.
            if (System.currentTimeMillis() - lastChangeTime >= 30000) {
                lastChangeTime = System.currentTimeMillis();
                Logger.i(TAG, "Contacts onChanged, selfChange:" + selfChange);
            } else {
                return;
            }
            // The timestamp is already updated here, so a change that arrives while the assistant
            // is not ready starts no sync and also blocks syncs for the next 30 seconds.
            if (AssistantManager.isReady()) {
                AssistantManager.getInstance().syncContacts();
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The state is stored before the switch, so phoneDial sees every state, including ones
            // the switch does not handle.
            callState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.i(TAG, "onCallStateChanged(), CALL_STATE_IDLE");
                    notifyPhoneStatus(false);
                    break;
                // Only the off-hook state stops the running dialog. Ringing only reports the phone
                // as busy.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.i(TAG, "onCallStateChanged(), CALL_STATE_OFFHOOK:" + incomingNumber);
                    if (AssistantManager.isReady()) {
                        AssistantManager.getInstance().stopDialog();
                    }
                    notifyPhoneStatus(true);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Logger.i(TAG, "onCallStateChanged(), CALL_STATE_RINGING:" + incomingNumber);
                    notifyPhoneStatus(true);
                    break;
            }
        }
    };

    /**
     * Looks up the area by using the first seven digits as the integer _id of phone_location, so
     * "13812345678" uses key 1381234. It returns null for a number of seven characters or fewer,
     * for a non-digit prefix, for a missing row, and for an SQLite error such as a missing table.
     */
    public String getLocation(SQLiteDatabase db, String number) {
        String location = null;
        if (!TextUtils.isEmpty(number)) {
            if (number.length() <= 7)
                return null;
            // only a numeric prefix may go into the query
            if (!TextUtils.isDigitsOnly(number.substring(0, 7)))
                return null;

            try {
                Cursor cursor = db.rawQuery("SELECT area FROM phone_location WHERE _id=" + number.substring(0, 7), null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        location = cursor.getString(cursor.getColumnIndex("area"));
                    }
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return location;
    }

    /**
     * Same scheme as getLocation, but keyed on the first three digits in phone_operator, so
     * "13812345678" uses key 138. The number must be longer than three characters.
     */
    public String getOperator(SQLiteDatabase db, String number) {
        String operator = null;
        if (!TextUtils.isEmpty(number)) {
            if (number.length() <= 3)
                return null;
            // only a numeric prefix may go into the query
            if (!TextUtils.isDigitsOnly(number.substring(0, 3)))
                return null;
            try {
                Cursor cursor = db.rawQuery("SELECT operator FROM phone_operator WHERE _id=" + number.substring(0, 3), null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        operator = cursor.getString(cursor.getColumnIndex("operator"));
                    }
                    cursor.close();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return operator;
    }

    /**
     * Tries the query twice: time goes from 2 to 1 to 0, and the loop ends at -1. It sleeps 50 ms
     * after each empty or null result, including the last one. It returns false as soon as any
     * phone row exists, and blocks the caller for about 100 ms when there are none.
     */
    public boolean isContactsEmpty() {
        ContentResolver cr = PhoneApplicationLogic.getContext().getContentResolver();
        int time = 2;
        while (--time >= 0) {
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return false;
            }
            if (cursor != null) cursor.close();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 按名字/拼音查询联系人列表
     *
     * @param name      名字
     * @param namePinyin 汉语拼音,传递拼音之后不需要自己转换了
     */
    public List<CallInfo> queryContactsByName(Context context, String name, String namePinyin) {
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(namePinyin)) {
            Logger.w(TAG, "queryContactsByName: the name & pinyin is null !");
            return null;
        }
        Cursor cursor;
        String pinyin;
        // A given pinyin takes priority for the query. The name, if also given, is still used
        // below to put exact-name matches first.
        if (!TextUtils.isEmpty(namePinyin)) {//按拼音查询
            cursor = ContactDbManager.getInstance(context).queryContactsByPinyin(namePinyin);
            pinyin = namePinyin;
            Logger.d(TAG, "queryContactsByPinyin: the pinyin :" + namePinyin + ",count:" + (cursor == null ? 0 : cursor.getCount()));
        } else {//按名字查询
            cursor = ContactDbManager.getInstance(context).queryContactsByName(name);
            // The first element of the array PinyinHelper returns for the name becomes the pinyin
            // ranking key. The key is null when the array is null or empty, and then the pinyin
            // bucket cannot match.
            String[] arr = PinyinHelper.expandCombinations(PinyinHelper.toPinyinSegments(context, name));
            pinyin = arr != null && arr.length > 0 ? arr[0] : null;
            Logger.d(TAG, "queryContactsByPinyin: the name :" + name + ",count:" + (cursor == null ? 0 : cursor.getCount()));
        }

        // The lists stay null when the cursor is null, so the method then returns null rather than
        // an empty list.
        List<CallInfo> matchName = null;
        List<CallInfo> matchPinyin = null;
        List<CallInfo> matchOther = null;

        if (cursor != null) {
            matchName = new ArrayList<>();
            matchPinyin = new ArrayList<>();
            matchOther = new ArrayList<>();
            int count = 0;
            while (cursor.moveToNext()) {
                String processName = cursor.getString(cursor.getColumnIndex("process_name"));
                String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                String flag = cursor.getString(cursor.getColumnIndex("flag"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                String operation = cursor.getString(cursor.getColumnIndex("operator"));
                String pyName = cursor.getString(cursor.getColumnIndex("pinyin"));
                ContactInfo ddsContact = new ContactInfo(processName, phoneNumber, type, flag, location, operation);
                Logger.d(TAG, "queryContactsByName(), contact: " + ddsContact.toString());
                // A row whose processed name contains the query name goes to the first bucket.
                // Otherwise, a row whose stored pinyin contains the key goes to the second.
                // Everything else goes to the third. When only pinyin was given, name is null and
                // the first bucket stays empty.
                if (processName != null && name != null && processName.contains(name)) {
                    matchName.add(ddsContact);
                } else if (pyName != null && pinyin != null && pyName.contains(pinyin)) {
                    matchPinyin.add(ddsContact);
                } else {
                    matchOther.add(ddsContact);
                }
                count++;
                // Reading stops after 40 rows, so the method returns at most 40 results, and later
                // rows are never ranked.
                if (count >= 40) {
                    break;
                }
            }
            cursor.close();
        }
        //匹配名字排前-匹配拼音排中间-最后是其他
        if (matchName != null) {
            // The merged result reuses the name-match list, with the pinyin matches and then the
            // others appended.
            matchName.addAll(matchPinyin);
            matchName.addAll(matchOther);
        }

        Logger.d(TAG, "queryContactsByName(), contact size: " + (matchName == null ? 0 : matchName.size()));

        return matchName;
    }

    /**
     * Returns null for an empty number or a null cursor. Otherwise it returns the rows in cursor
     * order. An exception while reading stops the loop and keeps the rows collected so far, and
     * the finally block always closes the cursor.
     */
    public List<CallInfo> queryContactsByNumber(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            Logger.w(TAG, "queryContactsByNumber: the number is null !");
            return null;
        }
        Cursor cursor = ContactDbManager.getInstance(context).queryContactsByNumber(number);
        if (cursor == null) {
            Logger.d(TAG, "queryContactsByNumber: 没有搜索到");
        }
        List<CallInfo> ddsContacts = null;
        if (cursor != null) {
            ddsContacts = new ArrayList<CallInfo>();
            try {
                while (cursor.moveToNext()) {
                    String processName = cursor.getString(cursor.getColumnIndex("process_name"));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    String type = cursor.getString(cursor.getColumnIndex("type"));
                    String flag = cursor.getString(cursor.getColumnIndex("flag"));
                    String location = cursor.getString(cursor.getColumnIndex("location"));
                    String operation = cursor.getString(cursor.getColumnIndex("operator"));
                    ContactInfo ddsContact = new ContactInfo(processName, phoneNumber, type, flag, location, operation);
                    Logger.d(TAG, "queryContactsByNumber(), contact: " + ddsContact.toString());
                    ddsContacts.add(ddsContact);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return ddsContacts;
    }

    /**
     * Builds flat objects whose fields parsePhones can read directly. A null or empty list gives
     * the string "[{}]", a one-element array holding an empty object, which differs from
     * phoneList2JsonArray. An exception in the middle of the loop returns the objects built up to
     * that point.
     */
    public String phoneList2JsonArrayString(List<CallInfo> phones) {
        JSONArray array = new JSONArray();
        try {
            if (phones == null || phones.size() < 1) {
                Logger.w(TAG, "PhoneList2JsonArrayString: the list is null !");
                return "[{}]";
            }
            for (int i = 0; i < phones.size(); i++) {
                JSONObject object = new JSONObject();
                String location = "";
                String operator = "";
                String title = "";
                String type = "";
                String phone = "";
                String flag = "";
                CallInfo ddsBaseContact = phones.get(i);
                title = ddsBaseContact.getName();
                type = ddsBaseContact.getType();
                phone = ddsBaseContact.getNumber();
                location = ddsBaseContact.getLocation();
                operator = ddsBaseContact.getOperator();
                flag = ddsBaseContact.getDetail();

                long data = 0;
                String ddsType = "callInfo";
                // Only a CallRecord carries a date. Any entry that is neither a CallRecord nor a
                // ContactInfo is still tagged callInfo, and parsePhones rebuilds such an entry as
                // a CallRecord.
                if (ddsBaseContact instanceof CallRecord) {
                    ddsType = "callInfo";
                    CallRecord ddsCallRecord = (CallRecord) ddsBaseContact;
                    data = ddsCallRecord.getDate();
                } else if (ddsBaseContact instanceof ContactInfo) {
                    ddsType = "ddsContact";
                }

                object.put("title", title);
                // Joins the type and the number with a colon, for example type Mobile and number
                // 13812345678 give "Mobile:13812345678".
                object.put("subTitle", type + ":" + phone);
                if (TextUtils.isEmpty(location)) {
                    location = "";
                }
                if (TextUtils.isEmpty(operator)) {
                    operator = "";
                }
                // The label is the location followed directly by the operator, after any null or
                // empty part has been turned into an empty string.
                String label = "";
                label += location != null ? "" + location : "";
                label += operator != null ? "" + operator : "";
                object.put("label", label);
                object.put("name", title);
                object.put("phone", phone);
                object.put("location", location);
                object.put("operator", operator);
                object.put("type", type);
                object.put("flag", flag);
                object.put("object_type", ddsType);
                object.put("data", data);
                array.put(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return array.toString();
    }

    /**
     * Same conversion as phoneList2JsonArrayString, but the data fields sit in a nested "extra"
     * object, and a null or empty list gives an empty array. parsePhones reads "extra" when it is
     * present, so both forms parse back.
     */
    public JSONArray phoneList2JsonArray(List<CallInfo> phones) {
        JSONArray array = new JSONArray();
        try {
            if (phones == null || phones.size() < 1) {
                Logger.w(TAG, "PhoneList2JsonArrayString: the list is null !");
                return array;
            }
            for (int i = 0; i < phones.size(); i++) {
                JSONObject object = new JSONObject();
                String location = "";
                String operator = "";
                String title = "";
                String type = "";
                String phone = "";
                String flag = "";

                CallInfo ddsBaseContact = phones.get(i);
                title = ddsBaseContact.getName();
                type = ddsBaseContact.getType();
                phone = ddsBaseContact.getNumber();
                location = ddsBaseContact.getLocation();
                operator = ddsBaseContact.getOperator();
                flag = ddsBaseContact.getDetail();

                long data = 0;
                String ddsType = "callInfo";
                if (ddsBaseContact instanceof CallRecord) {
                    ddsType = "callInfo";
                    CallRecord ddsCallRecord = (CallRecord) ddsBaseContact;
                    data = ddsCallRecord.getDate();
                } else if (ddsBaseContact instanceof ContactInfo) {
                    ddsType = "ddsContact";
                }

                object.put("title", title);
                object.put("subTitle", type + ":" + phone);
                if (TextUtils.isEmpty(location)) {
                    location = "";
                }
                if (TextUtils.isEmpty(operator)) {
                    operator = "";
                }
                String label = "";
                label += location != null ? "" + location : "";
                label += operator != null ? "" + operator : "";
                object.put("label", label);

                JSONObject extraObj = new JSONObject();
                extraObj.put("name", title);
                extraObj.put("phone", phone);
                extraObj.put("location", location);
                extraObj.put("operator", operator);
                extraObj.put("type", type);
                extraObj.put("flag", flag);
                extraObj.put("object_type", ddsType);
                extraObj.put("data", data);

                object.put("extra", extraObj);

                array.put(object);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Hashes the string bytes in the platform default charset and compares the result with the
     * stored hash. A new hash is saved before the caller acts on the result, so a second call with
     * the same string returns false even if the update signalled by the first call failed. A null
     * argument throws at getBytes.
     */
    public boolean checkAndSetContactsUpdate(String contactsFromJson) {
        String md5 = MD5Util.md5(contactsFromJson.getBytes());
        boolean shouldUpdate;
        if (TextUtils.equals(md5, BasePrefProvider.getContactsMd5(PhoneApplicationLogic.getContext()))) {
            shouldUpdate = false;
        } else {
            shouldUpdate = true;
            BasePrefProvider.setContactsMd5(PhoneApplicationLogic.getContext(), md5);
        }
        Logger.d(TAG, "checkAndSetContactsUpdate(), md5 shouldUpdate:" + shouldUpdate);

        return shouldUpdate;
    }

    /**
     * 从系统获取数据
     *
     * @return 联系人列表
     */
    public List<Contact> getContacts() {
        // The database is prepared synchronously first so that location.db exists before it is
        // opened below. This also posts the finish message that registers the observer and
        // listener.
        prepareLocationDb();
        List<Contact> contactsList = new ArrayList<>();
        Context context = PhoneApplicationLogic.getContext();
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (cursor == null) {
            Logger.w(TAG, "contacts null");
            return contactsList;
        }
        // If the asset copy failed, this opens or creates an empty database. Lookups then raise
        // SQLiteException, which getLocation and getOperator catch, and the contacts get empty
        // location and operator.
        SQLiteDatabase db = context.openOrCreateDatabase("location.db", Context.MODE_PRIVATE, null);

        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            if (!TextUtils.isEmpty(name)) {
                name = name.replace("", "");
            }
            // Skips rows with an empty name and names that begin with either of two fixed
            // prefixes.
            if (TextUtils.isEmpty(name) || name.startsWith("钉钉")
                    || name.startsWith("长长长")) {
                continue;
            }

            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            // String.replace removes every occurrence, so "+86 138 1234 5678" becomes
            // "13812345678".
            number = number.replace(" ", "");
            number = number.replace("+86", "");

            String type;
            CharSequence typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), null);
            if (TextUtils.isEmpty(typeLabel)) {
                type = "";
            } else {
                type = typeLabel.toString();
            }

            String flag = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

            // Non-digits are removed only for the lookup. For example, "138-1234-5678" is looked
            // up as "13812345678", while the stored number keeps its dashes.
            String location = getLocation(db, number.replaceAll("[^0-9]",""));
            String operator = getOperator(db, number.replaceAll("[^0-9]",""));

            // Each phone row becomes its own Contact, so a person with two numbers gives two
            // entries that each hold one PhoneInfo.
            Contact contactsDetails = new Contact();
            contactsDetails.setName(sanitize(name));
            contactsDetails.addPhoneInfo(new Contact.PhoneInfo(sanitize(number), sanitize(flag), sanitize(type), sanitize(location), sanitize(operator)));
            contactsList.add(contactsDetails);
        }
        db.close();
        cursor.close();
        return contactsList;
    }

    /**
     * 空字符串或 null 返回 ""
     */
    public static String sanitize(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return "";
        }
        return origin.replaceAll("", "");
    }

    public List<Contact> filterContacts(List<Contact> list) {
        // Walks backwards so that list.remove(i) only shifts entries that were already visited. It
        // changes and returns the same list, and each kept contact gets its processed name set.
        for (int i = list.size() - 1; i >= 0; i--) {
            Contact filterItem = list.get(i);
            filterItem.getName();
            filterItem = filterContact(filterItem);
            if (filterItem == null) {
                Log.e(TAG, "filterContact: filterItem is null !");
                list.remove(i);
            }
        }
        return list;
    }

    /**
     * Returns null, which tells the caller to drop the contact, for a null item, an empty name, or
     * a name that isMessyCode flags. A name longer than six characters is cut to its first six
     * before that check. Only the processed name is changed, and the display name stays as it was.
     */
    private Contact filterContact(Contact item) {
        if (item == null) {
            return null;
        }
        String srcName = item.getName();
        if (TextUtils.isEmpty(srcName)) {
            Log.e(TAG, "filterContact: origin name is null !");
            return null;
        }
        String name = srcName.replaceAll("", "");
        if (TextUtils.isEmpty(name)) {
            Log.w(TAG, "===filter name is empty :" + srcName);
            return null;
        } else if (name.length() > maxCount) {
            Log.w(TAG, "===too long :" + name);
            name = name.substring(0, maxCount);
        }
        //如果是乱码，则丢弃
        if (ChineseRegexUtil.isMessyCode(name)) {
            Log.w(TAG, "===isMessyCode :" + name);
            return null;
        }
        item.setProcessName(name);
        return item;
    }

    /**
     * Writes one object per PhoneInfo. The name comes from the processed name that filterContact
     * sets, not from the display name. Null contacts and contacts without phone info are skipped.
     */
    public JSONArray contactsToJsonArray(List<Contact> phoneContacts) {
        JSONArray array = new JSONArray();
        if (phoneContacts != null && phoneContacts.size() > 0) {
            for (Contact phoneContact : phoneContacts) {
                if (phoneContact == null || phoneContact.getPhoneInfos() == null) {
                    continue;
                }
                for (Contact.PhoneInfo phoneInfo : phoneContact.getPhoneInfos()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("name", phoneContact.getProcessName());
                        object.put("phone", phoneInfo.getNumber());
                        object.put("type", phoneInfo.getType());
                        object.put("flag", phoneInfo.getFlag());
                        object.put("location", phoneInfo.getLocation());
                        object.put("operator", phoneInfo.getOperator());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                }
            }
        }
        return array;
    }

    //将 JSON 数据解析为 phone数据
    public List<CallInfo> parsePhones(String input) {
        List<CallInfo> phones = null;
        try {
            phones = new ArrayList<>();
            JSONObject json = new JSONObject(input);
            JSONArray array = json.optJSONArray("content");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    JSONObject extraObj = object.optJSONObject("extra");
                    if (extraObj != null) {
                        object = extraObj;
                    }

                    String name = object.optString("name");
                    String phone = object.optString("phone");
                    String type = object.optString("type");
                    String flag = object.optString("flag");
                    String location = object.optString("location");
                    String operator = object.optString("operator");
                    String objectType = object.optString("object_type");
                    Long data = object.optLong("data");

                    if ("callInfo".equals(objectType)) {
                        // The CallRecord constructor takes the type last and no flag, so the flag
                        // of a call record is lost in this round trip.
                        phones.add(new CallRecord(name, phone, location, operator, data, type));
                    } else if ("ddsContact".equals(objectType)) {
                        phones.add(new ContactInfo(name, phone, type, flag, location, operator));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phones;
    }

    public void phoneDial(String phone) {
        // Dialing is refused while a call is off-hook, but it is still allowed while the phone is
        // ringing.
        if (TextUtils.isEmpty(phone) || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
            Logger.w(TAG, "phoneDial: null number");
        } else {
            Logger.i(TAG, "phoneDial:" + phone);
            Intent intent = new Intent();
            // ACTION_CALL places the call directly instead of opening the dialer.
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not an
            // activity.
            intent.setAction(Intent.ACTION_CALL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:"+phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            PhoneApplicationLogic.getContext().startActivity(intent);
        }
    }

    /**
     * Stays idle until the listener reports a state, which happens only after the permission check
     * in mainHandler has passed.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Stops the voice service only when a call begins while the assistant is busy. The status is
     * then sent to the music, navi and traffic providers as the string "true" or "false". Each
     * route has its own try block, so a failure in one still lets the other two be notified.
     */
    private void notifyPhoneStatus(boolean isCalling) {
        if (isCalling && AssistantManager.isBusy()) {
            VoiceService.getInstance().stop();
        }
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getContext()).route(PhoneApplicationLogic.getContext(), RouterRequestBuilder.obtain(PhoneApplicationLogic.getContext()).domain("com.dorbevan.lite").provider("music").action("music").data("type", "type.phone").data("data.phone.status", String.valueOf(isCalling)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getContext()).route(PhoneApplicationLogic.getContext(), RouterRequestBuilder.obtain(PhoneApplicationLogic.getContext()).domain("com.dorbevan.lite").provider("navi").action("navi").data("type", "type.phone").data("data.phone.status", String.valueOf(isCalling)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getContext()).route(PhoneApplicationLogic.getContext(), RouterRequestBuilder.obtain(PhoneApplicationLogic.getContext()).domain("com.dorbevan.lite").provider("traffic").action("traffic").data("type", "type.phone").data("data.phone.status", String.valueOf(isCalling)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns distinguishing text only for exactly two entries with the same name. It uses their
     * two locations when both are present and differ, and otherwise their two operators when both
     * are present and differ. Any other list, including one with a single entry or with differing
     * names, leaves the initial result unchanged.
     */
    public String getPlayTTSDetailInfo(List<CallInfo> phones) {
        String ttsInfo = "";
        boolean isSameName = true;
        // The loop stops at the first name that differs from the first entry's name.
        if (phones != null && phones.size() > 1) {
            int size = phones.size();
            String firstName = "";
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    firstName = phones.get(i).getName();
                } else if (!TextUtils.equals(firstName, phones.get(i).getName())) {
                    isSameName = false;
                    break;
                }
            }
            if (isSameName) {
                //2个用归属地
                if (size == 2) {
                    String location1 = phones.get(0).getLocation();
                    String location2 = phones.get(1).getLocation();
                    String operator1 = phones.get(0).getOperator();
                    String operator2 = phones.get(1).getOperator();

                    boolean hasLocation = !TextUtils.isEmpty(location1) && !TextUtils.isEmpty(location2) && !TextUtils.equals("", location1) && !TextUtils.equals("", location2);
                    boolean hasOperator = !TextUtils.isEmpty(operator1) && !TextUtils.isEmpty(operator2);
                    if (hasLocation && !TextUtils.equals(location1, location2)) {
                        ttsInfo += "" + location1 + "" + location2 + "";
                    } else if (hasOperator && !TextUtils.equals(operator1, operator2)) {
                        ttsInfo += "" + operator1 + "" + operator2 + "";
                    }
                }
            }
        }
        Logger.d(TAG, "getPlayTTSDetailInfo" + " ttsInfo:" + ttsInfo + ",isSameContact:" + isSameName);
        return ttsInfo;
    }

    public String getShowTitleInfo(List<CallInfo> phones) {
        String ttsInfo = "";
        boolean isSameName = true;
        // Works out whether all entries share the first entry's name, using the same loop as
        // getPlayTTSDetailInfo. Here the result is only logged.
        if (phones != null && phones.size() > 1) {
            int size = phones.size();
            String firstName = "";
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    firstName = phones.get(i).getName();
                } else if (!TextUtils.equals(firstName, phones.get(i).getName())) {
                    isSameName = false;
                    break;
                }
            }
        }
        Logger.d(TAG, "getShowTitleInfo" + " ttsInfo:" + ttsInfo + ",isSameContact:" + isSameName);
        return ttsInfo;
    }

    /**
     * Reacts to every broadcast with the registered action, whatever the permission outcome. It
     * prepares the database on a background thread, and mainHandler then checks the permission
     * itself.
     */
    private class PermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "PermissionRequestBroadcast received !!!");
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    prepareLocationDb();
                }
            });
        }
    }
}
