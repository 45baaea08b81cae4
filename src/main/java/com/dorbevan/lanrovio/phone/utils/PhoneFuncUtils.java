/*
 * A singleton that supports a voice phone feature. It follows the device call state and changes to
 * the contacts provider, and it copies a bundled location database from the assets into the app's
 * database folder. It looks up the area and operator for a number by its leading digits, reads and
 * ranks contacts, and converts contact lists to and from JSON. It also builds spoken and on-screen
 * prompts that ask the user to pick an entry. initCfg sets up the database copy and both
 * listeners. The call listener writes mState, and phoneDial and isPhoneWorking read it later;
 * until the first callback, mState keeps its initial value of 0. The lookup methods open the
 * copied database by the same file name that tryGetDataBase writes.
 */
package com.dorbevan.lanrovio.phone.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.encrypt.MD5Util;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.utils.db.DBManager;
import com.dorbevan.core.sp.BasePrefProvider;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.ContactInfo;
import com.dorbevan.phone.bean.DDSContact;
import com.dorbevan.phone.bean.IContact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached only through getInstance. It has instance state, the call state and two listeners, plus
 * one static flag, so every caller shares one copy of that state.
 */
public class PhoneFuncUtils {
    private static final String TAG = "PhoneFuncUtils";
    /**
     * Key names for the title and subtitle fields of each JSON card object that the list
     * converters build.
     */
    private static final String TAG_TITLE = "title";
    private static final String TAG_SUBTITLE = "subtitle";
    private static final String TAG_LABEL = "label";
    private static final String TAG_LINKURL = "linkurl";
    private static final String TAG_IMAGEURL = "imageurl";
    private static final String PARAM_CONTACT = "联系人";

    /**
     * The same name is used as the asset to copy and as the app database name. Because of this,
     * the file that tryGetDataBase writes is the file that openOrCreateDatabase later opens for
     * the location and operator lookups.
     */
    public static final String DB_LOCATION = "location.db";
    /**
     * Static, so it is shared by every caller. In this class it is written only through
     * setContactsEmpty.
     */
    private static boolean isContactsEmpty = true;
    private final int NUM_LIMIT = 14;

    /**
     * Created lazily by getInstance on its first call.
     */
    private static PhoneFuncUtils mInstance;

    /**
     * The last state reported by onCallStateChanged. Its initial value of 0 equals
     * TelephonyManager.CALL_STATE_IDLE, so before any callback isPhoneWorking returns false and
     * phoneDial is not blocked.
     */
    private int mState = 0;
    /**
     * Receives call state changes once initCfg registers it. It reduces the three telephony states
     * to a busy flag for broadcastPhoneStatus: idle gives false, and ringing or off-hook gives
     * true.
     */
    private PhoneStateListener mListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            // The new state is stored before the broadcast, so any code that calls isPhoneWorking
            // or phoneDial during the broadcast sees the current state.
            mState = state;

            switch (state) {
                // 空闲
                case TelephonyManager.CALL_STATE_IDLE:
                    AILog.i(TAG, "onCallStateChanged(), CALL_STATE_IDLE");
                    broadcastPhoneStatus(false);
                    break;
                // 来电
                case TelephonyManager.CALL_STATE_RINGING:
                    AILog.i(TAG, "onCallStateChanged(), CALL_STATE_RINGING:" + incomingNumber);
                    broadcastPhoneStatus(true);
                    break;
                // 接听
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AILog.i(TAG, "onCallStateChanged(), CALL_STATE_OFFHOOK:" + incomingNumber);
                    // When a call is answered, the phone module is told to exit before the busy
                    // status goes out to the other modules.
                    if (AppModuleDelegate.hasPhoneModule()) {
                        AppModuleDelegate.getPhoneModule().exitPhone();
                    }
                    broadcastPhoneStatus(true);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * new Handler() binds to the Looper of the thread that builds this field. Field initializers
     * run inside the private constructor, so the first getInstance call must happen on a thread
     * that has a Looper, or construction throws.
     */
    private ContentObserver mObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            AILog.i(TAG, "Contacts onChanged, selfChange:" + selfChange);
            // Only passes the change on; the phone module decides what to reload. selfChange is
            // only logged.
            if(AppModuleDelegate.hasPhoneModule()){
                AppModuleDelegate.getPhoneModule().contactsChanged();
            }
        }
    };

    private PhoneFuncUtils() {

    }

    /**
     * Double-checked creation: the inner null check inside the lock stops a second instance when
     * two threads pass the outer check at the same time.
     */
    public static PhoneFuncUtils getInstance() {
        if (mInstance == null) {
            synchronized (PhoneFuncUtils.class) {
                if (mInstance == null) {
                    mInstance = new PhoneFuncUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Call this once before using the lookups or the call state. The order matters: the database
     * copy comes first so later lookups find the file, and then the contacts observer (which also
     * watches descendant URIs) and the call state listener are registered.
     */
    public void initCfg() {
        AILog.d(TAG, "initCfg()");

        tryGetDataBase();

        PhoneApplicationLogic.getApplication().getContentResolver()
                .registerContentObserver(Phone.CONTENT_URI, true, mObserver);

        TelephonyManager tm = (TelephonyManager) PhoneApplicationLogic.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Copies the asset only when the target file does not exist yet. If any step of the copy
     * fails, the streams are closed and the partial file is deleted, so the next call tries the
     * copy again instead of keeping a truncated database.
     */
    private void tryGetDataBase() {
        Context mContext = PhoneApplicationLogic.getApplication();

        File f = mContext.getDatabasePath(DB_LOCATION);
        if (!f.exists()) {
            File parent = f.getParentFile();
            // mkdir creates only the last missing directory level of the database folder.
            if (!parent.exists()) {
                parent.mkdir();
            }

            AILog.w(TAG, "Copy " + DB_LOCATION + " to " + f);
            InputStream is = null;
            OutputStream os = null;
            try {
                is = mContext.getAssets().open(DB_LOCATION);
                os = new FileOutputStream(f);
                // Copies in 1024-byte chunks. read returns -1 at end of stream, which ends the
                // loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }

                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    if (is != null)
                        is.close();

                    if (os != null)
                        os.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                f.delete();
            }
        }
    }

    /**
     * The key is the first seven characters of the number. For example, "13812345678" is looked up
     * as "1381234". A number of seven characters or fewer returns null without a query.
     */
    public String getLocation(SQLiteDatabase db, String number) {
        String location = null;
        if (number.length() > 7) {
            try {
                String sql = "SELECT area FROM phone_location WHERE _id=?";
                Cursor cursor = db.rawQuery(sql, new String[]{number.substring(0, 7)});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Only the first matching row is used.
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
     * The key is the first three characters. For example, "13812345678" is looked up as "138". A
     * number must be longer than three characters to be queried; otherwise the result is null.
     */
    public String getOperator(SQLiteDatabase db, String number) {
        String operator = null;
        if (number.length() > 3) {
            try {
                String sql =
                        "SELECT operator FROM phone_operator WHERE _id=?";
                Cursor cursor = db.rawQuery(sql, new String[]{number.substring(0, 3)});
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

    public void setContactsEmpty(boolean value) {
        isContactsEmpty = value;
    }

    /**
     * 通讯录中的联系人为空
     * @return true 联系人为空，false 联系人不为空
     *
     */
    public boolean getContactsEmpty() {
        // The answer comes from a live query of every phone row, not from the stored flag. A null
        // cursor or a cursor with zero rows both count as empty.
        boolean result;
        Context mContext = PhoneApplicationLogic.getApplication();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.close();
            result = false;
        }else{
            if (cursor != null) cursor.close();
            result = true;
        }
        return result;
    }

    /**
     * Scans every phone row and keeps those whose display name contains the given text; the match
     * is exact and case-sensitive. It returns a JSON array string, which is "[]" when the name is
     * empty or the provider returns no cursor.
     */
    @Deprecated
    public String searchContacts(String name) {
        JSONArray array = new JSONArray();
        if (TextUtils.isEmpty(name)) {
            return array.toString();
        }

        Context mContext = PhoneApplicationLogic.getApplication();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            AILog.e(TAG, "searchContacts(), contacts null");
            return array.toString();
        }

        // Opens the location database by its file name. If the asset copy never happened, this
        // creates an empty database, and both lookups then fall back to null through their
        // SQLiteException handlers.
        SQLiteDatabase db = mContext.openOrCreateDatabase(DB_LOCATION, Context.MODE_PRIVATE, null);
        while (cursor.moveToNext()) {
            String alias = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            // Removes every space and every "+86" substring so the prefix lookups see the national
            // number. For example, "+86 138 1234 5678" becomes "13812345678".
            String number =
                    cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "")
                            .replace("+86", "");
            String type =
                    Phone.getTypeLabel(mContext.getResources(),
                            cursor.getInt(cursor.getColumnIndex(Phone.TYPE)), null).toString();
            String flag = cursor.getString(cursor.getColumnIndex(Phone.LABEL));

            String location = getLocation(db, number);
            String operator = getOperator(db, number);

            if (alias.contains(name)) {
                AILog.d(TAG, "searchContacts(), " + alias + ":" + number);
                JSONObject obj = new JSONObject();
                try {
                    obj.put(TAG_TITLE, alias);
                    obj.put(TAG_SUBTITLE, type + ":" + number);
                    // The label is built as location, then "、" and the operator when the operator
                    // is present. For example, location "X" with operator "Y" gives "X、Y", and a
                    // null location with operator "Y" gives "、Y".
                    obj.put("label", (location != null ? location : "")
                            + (operator != null ? "、" + operator : ""));
                    obj.put("name", alias);
                    obj.put("phone", number);
                    obj.put("location", location);
                    obj.put("operator", operator);
                    obj.put("type", type);
                    obj.put("flag", flag);
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        db.close();
        cursor.close();

        return array.toString();
    }

    /**
     * Ranks contacts from DBManager for a spoken name. A non-empty pinyin takes priority and
     * selects the pinyin query. Otherwise the name query runs, and the first pinyin combination of
     * the name is kept only for ranking. The result is null when both inputs are empty or no
     * cursor comes back.
     */
    public List<IContact> queryContactsByName(Context context, String name, String pinyin) {
        List<IContact> iContacts = null;
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pinyin)) {
            AILog.e(TAG, "queryContactsByName: the name & pinyin is null !");
            return iContacts;
        } else {
            Cursor cursor = null;
            if (!TextUtils.isEmpty(pinyin)) {
                cursor = DBManager.getInstance(context).queryContactsByPinyin(pinyin);
                AILog.d(TAG, "queryContactsByPinyin: the pinyin :" + pinyin + ",count:"
                        + (cursor != null ? cursor.getCount() : 0));
            } else {
                cursor = DBManager.getInstance(context).queryContactsByName(name);
                // Converts the name into pinyin alternatives and uses the first combination. When
                // there are none, pinyin becomes null, which turns off the pinyin ranking group
                // below.
                String[] pinyins = AIPinYinHelper.combinationOf(AIPinYinHelper.convertToPinyins(context, name));
                if (pinyins != null && pinyins.length > 0) {
                    pinyin = pinyins[0];
                } else {
                    pinyin = null;
                }
                AILog.d(TAG, "queryContactsByPinyin: the name :" + name + ",count:"
                        + (cursor != null ? cursor.getCount() : 0));
            }
            List<IContact> ddsContacts1 = null;
            List<IContact> ddsContacts2 = null;
            List<IContact> ddsContacts3 = null;
            if (cursor != null) {
                int i = 0;
                ddsContacts1 = new ArrayList<>();
                ddsContacts2 = new ArrayList<>();
                ddsContacts3 = new ArrayList<>();
                // 最多读取40条
                while (cursor.moveToNext()) {
                    // Reads at most 40 rows, counting every row whatever group it lands in.
                    if (i >= 40) {
                        break;
                    }
                    String alias = cursor.getString(cursor
                            .getColumnIndex("process_name"));
                    String number = cursor.getString(cursor
                            .getColumnIndex("phone_number"));
                    String type = cursor.getString(cursor
                            .getColumnIndex("type"));
                    String flag = cursor.getString(cursor
                            .getColumnIndex("flag"));
                    String location = cursor.getString(cursor
                            .getColumnIndex("location"));
                    String operator = cursor.getString(cursor
                            .getColumnIndex("operator"));
                    String cpinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
                    DDSContact contact = new DDSContact(alias, number, type, flag, location, operator);
                    AILog.d(TAG, "queryContactsByName(), contact: " + contact.toString());

                    // 名称匹配优先，其次拼音匹配，其余排最后
                    if (alias != null && alias.contains(name)) {
                        ddsContacts1.add(contact);
                    } else if (cpinyin != null && pinyin != null && cpinyin.contains(pinyin)){
                        ddsContacts3.add(contact);
                    } else {
                        ddsContacts2.add(contact);
                    }

                    i++;
                }
                cursor.close();
            }
            // The first group's list is reused as the result, with the pinyin group and then the
            // remaining rows appended. For example, rows A (name match), B (no match) and C
            // (pinyin match) come back as A, C, B.
            iContacts = ddsContacts1;
            if (iContacts != null) {
                iContacts.addAll(ddsContacts3);
                iContacts.addAll(ddsContacts2);
            }
        }
        AILog.d(TAG, "queryContactsByName(), contact size: " + (iContacts != null ? iContacts.size() : 0));
        return iContacts;
    }

    /**
     * Returns null for an empty number or a null cursor. Otherwise it returns a list, which may be
     * empty. If an exception happens while reading, the rows collected so far are kept, and the
     * cursor is always closed in finally.
     */
    public List<IContact> queryContactsByNumber(Context context, String number) {
        List<IContact> iContacts = null;
        if (TextUtils.isEmpty(number)) {
            AILog.e(TAG, "queryContactsByNumber: the number is null !");
            return iContacts;
        } else {
            Cursor cursor = DBManager.getInstance(context).queryContactsByNumber(number);

            if (cursor == null) {
                AILog.d(TAG, "queryContactsByNumber: 没有搜索到");

            }
            if (cursor != null) {
                iContacts = new ArrayList<>();
                try {
                    while (cursor.moveToNext()) {
                        String alias = cursor.getString(cursor
                                .getColumnIndex("process_name"));
                        String bnumber = cursor.getString(cursor
                                .getColumnIndex("phone_number"));
                        String type = cursor.getString(cursor
                                .getColumnIndex("type"));
                        String flag = cursor.getString(cursor
                                .getColumnIndex("flag"));
                        String location = cursor.getString(cursor
                                .getColumnIndex("location"));
                        String operator = cursor.getString(cursor
                                .getColumnIndex("operator"));
                        DDSContact contact = new DDSContact(alias, bnumber, type, flag, location, operator);
                        AILog.d(TAG, "queryContactsByNumber(), contact: " + contact.toString());
                        iContacts.add(contact);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        return iContacts;
    }


    /**
     * Flat format: every field sits at the top level of each object. Empty or null input gives the
     * literal "[{}]", an array with one empty object. If an exception happens partway, the array
     * built so far is returned as a string.
     */
    public String phoneList2JsonArrayString(List<IContact> iContacts) {
        JSONArray array = new JSONArray();
        try {
            if (iContacts == null || iContacts.size() < 1) {
                AILog.e(TAG, "PhoneList2JsonArrayString: the list is null !");
                return "[{}]";
            } else {

                for (int i = 0; i < iContacts.size(); i++) {
                    JSONObject obj = new JSONObject();
                    IContact iContact = iContacts.get(i);
                    String name = iContact.getName();
                    String type = iContact.getType();
                    String number = iContact.getNumber();
                    String location = iContact.getLocation();
                    String operator = iContact.getOperator();
                    String flag = iContact.getFlag();
                    // Any IContact that is neither CallInfo nor DDSContact is still tagged
                    // "callInfo" with data 0. Only CallInfo supplies a date.
                    String object_type = "callInfo";
                    Long data = 0L;
                    if (iContact instanceof CallInfo) {
                        CallInfo callInfo = (CallInfo) iContact;
                        object_type = "callInfo";
                        data = callInfo.getDate();
                    } else if (iContact instanceof DDSContact) {
                        object_type = "ddsContact";
                    }
                    obj.put(TAG_TITLE, name);
                    obj.put(TAG_SUBTITLE, type + ":" + number);
                    // Null or empty values are set to "" before the label is built. So the label
                    // is always location, "、" and operator; for example, an empty location with
                    // operator "Y" gives "、Y".
                    location = TextUtils.isEmpty(location) ? "" : location;
                    operator = TextUtils.isEmpty(operator) ? "" : operator;
                    obj.put("label", (location != null ? "" + location : "")
                            + (operator != null ? "、" + operator : ""));
                    obj.put("name", name);
                    obj.put("phone", number);
                    obj.put("location", location);
                    obj.put("operator", operator);
                    obj.put("type", type);
                    obj.put("flag", flag);
                    obj.put("object_type", object_type);
                    obj.put("data", data);
                    array.put(obj);
                }


                return array.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return array.toString();
        }
    }

    /**
     * Nested format: title, subtitle and label stay at the top level, and the detail fields move
     * under "extra". Empty input gives an empty array rather than "[{}]".
     * jsonArrayString2PhoneList reads "extra" when present, so both formats can be parsed back.
     */
    public JSONArray phoneList2JsonArray(List<IContact> iContacts) {
        JSONArray array = new JSONArray();
        try {
            if (iContacts == null || iContacts.size() < 1) {
                AILog.e(TAG, "PhoneList2JsonArrayString: the list is null !");
                return array;
            } else {
                for (int i = 0; i < iContacts.size(); i++) {
                    JSONObject obj = new JSONObject();
                    IContact iContact = iContacts.get(i);
                    String name = iContact.getName();
                    String type = iContact.getType();
                    String number = iContact.getNumber();
                    String location = iContact.getLocation();
                    String operator = iContact.getOperator();
                    String flag = iContact.getFlag();
                    String object_type = "callInfo";
                    Long data = 0L;
                    if (iContact instanceof CallInfo) {
                        CallInfo callInfo = (CallInfo) iContact;
                        object_type = "callInfo";
                        data = callInfo.getDate();
                    } else if (iContact instanceof DDSContact) {
                        object_type = "ddsContact";
                    }
                    obj.put(TAG_TITLE, name);
                    obj.put(TAG_SUBTITLE, type + ":" + number);
                    location = TextUtils.isEmpty(location) ? "" : location;
                    operator = TextUtils.isEmpty(operator) ? "" : operator;
                    obj.put("label", (location != null ? "" + location : "")
                            + (operator != null ? "、" + operator : ""));
                    JSONObject extra = new JSONObject();
                    extra.put("name", name);
                    extra.put("phone", number);
                    extra.put("location", location);
                    extra.put("operator", operator);
                    extra.put("type", type);
                    extra.put("flag", flag);
                    extra.put("object_type", object_type);
                    extra.put("data", data);
                    obj.put("extra", extra);
                    array.put(obj);
                }
                return array;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return array;
        }
    }

    /**
     * Works like searchContacts but returns ContactInfo objects, with one PhoneInfo each and an
     * empty flag. An empty name gives an empty list, while a null cursor gives null, so callers
     * need to handle both.
     */
    public List<ContactInfo> searchContactsObj(String name) {
        List<ContactInfo> phoneInfoList = new ArrayList<>();
        if (TextUtils.isEmpty(name)) {
            return phoneInfoList;
        }

        Context mContext = PhoneApplicationLogic.getApplication();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            AILog.e(TAG, "contacts null");
            return null;
        }

        SQLiteDatabase db = mContext.openOrCreateDatabase(DB_LOCATION, Context.MODE_PRIVATE, null);
        while (cursor.moveToNext()) {
            String alias = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
            String number =
                    cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "")
                            .replace("+86", "");
            String type =
                    Phone.getTypeLabel(mContext.getResources(),
                            cursor.getInt(cursor.getColumnIndex(Phone.TYPE)), null).toString();

            String location = getLocation(db, number);
            String operator = getOperator(db, number);

            if (alias.contains(name)) {
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setOriginal_name(alias);
                ContactInfo.PhoneInfo phoneInfo = new ContactInfo.PhoneInfo(number, "", type, location, operator);
                contactInfo.addPhoneInfo(phoneInfo);
                phoneInfoList.add(contactInfo);
            }
        }

        db.close();
        cursor.close();

        return phoneInfoList;
    }

    /**
     * Hashes the JSON string's bytes in the platform default charset and compares the hash with
     * the stored contacts hash. A difference returns true and saves the new hash through the temp
     * setter, not through the getter's counterpart read above, so this method alone does not
     * change what the next call compares against.
     */
    public boolean checkAndSetContactsUpdate(String jsonStr) {
        String newMd5 = MD5Util.getByteArrayMD5(jsonStr.getBytes());
        String oldMd5 = BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication());
        boolean ret;
        if (TextUtils.equals(newMd5, oldMd5)) {
            ret = false;
        } else {
            ret = true;
            BasePrefProvider.setPhoneContactsTempMd5(PhoneApplicationLogic.getApplication(), newMd5);
        }

        AILog.d(TAG, "checkAndSetContactsUpdate(), md5 shouldUpdate:" + ret);
        return ret;
    }

    /**获取通讯录联系人。
     * 规则：
     *          跳过名称以“钉钉”开头的联系人。
     */
    public List<ContactInfo> getAllContacts() {
        // Returns an empty list when the provider gives no cursor. Each remaining phone row
        // becomes its own ContactInfo, so a person with two numbers appears twice.
        List<ContactInfo> phoneInfoList = new ArrayList<>();
        Context mContext = PhoneApplicationLogic.getApplication();
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(Phone.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            AILog.e(TAG, "contacts null");
        } else {
            SQLiteDatabase db = mContext.openOrCreateDatabase(DB_LOCATION, Context.MODE_PRIVATE, null);
            while (cursor.moveToNext()) {
                // 联系人名称。
                String alias = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                if(alias.startsWith("钉钉")){
                    continue;
                }
                // The same normalization as the search methods, so the prefix lookups below use
                // the number without spaces or "+86".
                String number =
                        cursor.getString(cursor.getColumnIndex(Phone.NUMBER)).replace(" ", "")
                                .replace("+86", "");
                String type =
                        Phone.getTypeLabel(mContext.getResources(),
                                cursor.getInt(cursor.getColumnIndex(Phone.TYPE)), null).toString();
                // 联系人标签
                String flag = cursor.getString(cursor.getColumnIndex(Phone.LABEL));
                // Area and operator are looked up for every kept row, using the database opened
                // above, which is closed after the loop.
                String location = getLocation(db, number);
                String operator = getOperator(db, number);
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setOriginal_name(alias);
                ContactInfo.PhoneInfo phoneInfo = new ContactInfo.PhoneInfo(number, flag, type, location, operator);
                contactInfo.addPhoneInfo(phoneInfo);
                phoneInfoList.add(contactInfo);
                AILog.d(TAG, "getAllContacts name:"+alias+",number:"+number);
            }

            db.close();
            cursor.close();
        }
        return phoneInfoList;
    }
    /**
     * Goes backwards so removing index i does not shift entries that have not been visited yet. It
     * changes the given list in place and returns it, and kept entries get their process name set
     * by filterContact.
     */
    public List<ContactInfo> filterContactList(List<ContactInfo> pContacts){
        for (int i = pContacts.size()-1; i >=0 ; i--) {
            ContactInfo contactInfo = pContacts.get(i);
            contactInfo.getOriginal_name();
            ContactInfo filterItem = filterContact(contactInfo);
            if(filterItem == null){
                Log.e(TAG,"filterContact: filterItem is null !");
                pContacts.remove(i);
            }
        }
        return pContacts;
    }

    /**
     * 过滤联系人名称：只保留汉字和数字，超过14个字符时截断；
     * 名称为空或为乱码时返回null。
     *
     * @param contactInfo 待过滤的联系人
     * @return 设置了处理后名称的联系人，不符合要求时为null
     */
    private ContactInfo filterContact(ContactInfo contactInfo) {
        ContactInfo filterItem = null;
        if (contactInfo == null) {
            return filterItem;
        }
        String origin_name = contactInfo.getOriginal_name();
        if (TextUtils.isEmpty(origin_name)) {
            Log.e(TAG, "filterContact: origin name is null !");
            return filterItem;
        }
        // Every character outside the Han and Digit classes is removed. If nothing remains, the
        // contact is dropped.
        String regex = "[^\\p{Han}\\p{Digit}]";
        String name_filter = origin_name.replaceAll(regex, "");
        if (TextUtils.isEmpty(name_filter)) {
            Log.w(TAG,"===filter name is empty :"+origin_name);
            return filterItem;
        }
        //超过了14个字符就截断
        if(name_filter.length()>14){
            // Only the first 14 characters are kept. For example, an 18-character result is cut to
            // indices 0 to 13.
            Log.w(TAG,"===too long :"+name_filter);
            name_filter = name_filter.substring(0,14);
        }
        // The messy-code check runs on the filtered and shortened name, not on the original.
        if (ChineseRegexUtil.isMessyCode(name_filter)) {
            Log.w(TAG,"===isMessyCode :"+name_filter);
            return filterItem;
        }
        // Writes the cleaned name onto the same object and returns it, so the caller's list entry
        // is updated in place.
        contactInfo.setProcess_name(name_filter);
        return contactInfo;
    }

    /**
     * Emits one JSON object per PhoneInfo, so a contact with two numbers gives two entries with
     * the same name. The name comes from the process name that filterContact sets. Null contacts
     * and null phone lists are skipped, and an item is still added if a put fails partway.
     */
    public JSONArray contactsToJson(List<ContactInfo> contacts) {
        JSONArray array = new JSONArray();

        if (contacts != null && contacts.size() > 0) {
            for (ContactInfo obj : contacts) {
                if (obj != null) {
                    AILog.d(TAG, "contactsToJson: " + obj.toString());
                    if (obj.getPhoneInfos() != null) {
                        List<ContactInfo.PhoneInfo> phoneInfos = obj.getPhoneInfos();
                        for (ContactInfo.PhoneInfo info : phoneInfos) {
                            JSONObject item = new JSONObject();
                            try {
                                item.put("name", obj.getProcess_name());
                                item.put("phone", info.getNumber());
                                item.put("type", info.getType());
                                item.put("flag", info.getFlag());
                                item.put("location", info.getLocation());
                                item.put("operator", info.getOperator());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            array.put(item);
                        }
                    }
                }
            }
        }
        AILog.d(TAG, "contactsToJson: array.tostring = " + array.toString());
        return array;
    }

    /**
     * Expects an object with a "content" array. A missing array gives an empty list. An entry
     * whose object_type is neither "callInfo" nor "ddsContact" is skipped. Malformed JSON keeps
     * the entries parsed before the error; if the top level itself fails to parse, the list is
     * empty.
     */
    public List<IContact> jsonArrayString2PhoneList(String jsonArrayString) {
        List<IContact> result = null;
        try {
            result = new ArrayList<>();
            JSONObject obj = new JSONObject(jsonArrayString);
            JSONArray array = obj.optJSONArray("content");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    JSONObject extra = jsonObject.optJSONObject("extra");
                    // Falls back to the top-level object so both the flat and the nested "extra"
                    // formats from the converters above can be read.
                    if(extra == null){
                        extra = jsonObject;
                    }
                    String name = extra.optString("name");
                    String phone = extra.optString("phone");
                    String type = extra.optString("type");
                    String flag = extra.optString("flag");
                    String location = extra.optString("location");
                    String operator = extra.optString("operator");
                    String object_Type = extra.optString("object_type");
                    // optString returns "" for a missing key, and optLong returns 0, so absent
                    // fields never raise errors here.
                    Long data = extra.optLong("data");
                    if ("callInfo".equals(object_Type)) {
                        CallInfo callInfo = new CallInfo(name, phone, location, operator, data, type);
                        result.add(callInfo);
                    } else if ("ddsContact".equals(object_Type)) {
                        DDSContact ddsContact = new DDSContact(name, phone, type, flag, location, operator);
                        result.add(ddsContact);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Refuses an empty number or a call that is already off-hook; a ringing state does not block
     * it. The else branch logs the same message for both reasons.
     */
    public void phoneDial(String number) {
        if (!TextUtils.isEmpty(number) && mState != TelephonyManager.CALL_STATE_OFFHOOK) {
            AILog.i(TAG, "phoneDial:" + number);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("tel:" + number));
            // NEW_TASK is required because the activity is started from the application context.
            // EXCLUDE_FROM_RECENTS keeps the call screen out of the recent tasks list.
            intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            PhoneApplicationLogic.getApplication().startActivity(intent);
        } else {
            AILog.e(TAG, "phoneDial: null number");
        }
    }

    public boolean isPhoneWorking() {
        // True while ringing or off-hook, and false only in the idle state or before any callback.
        return mState != TelephonyManager.CALL_STATE_IDLE ? true : false;
    }

    /**
     * When the phone is busy, the voice dialog stops first. The same status, as the string "true"
     * or "false", then goes to the music, navi and traffic providers. Each route has its own try
     * block so that one failing route does not stop the others.
     */
    private void broadcastPhoneStatus(boolean isBusy) {
        if(isBusy){
            if(AppModuleDelegate.hasVoiceModule()){
                AppModuleDelegate.getVoiceModule().stopDialog();
            }
        }
        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication()).rxRoute(
                    PhoneApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite")
                            .provider("music")
                            .action("music")
                            .data("type", "type.phone")
                            .data("data.phone.status", String.valueOf(isBusy)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication()).rxRoute(
                    PhoneApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite")
                            .provider("navi")
                            .action("navi")
                            .data("type", "type.phone")
                            .data("data.phone.status", String.valueOf(isBusy)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication()).rxRoute(
                    PhoneApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(PhoneApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite")
                            .provider("traffic")
                            .action("traffic")
                            .data("type", "type.phone")
                            .data("data.phone.status", String.valueOf(isBusy)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * contacts cardView 详细信息 播报内容
     */
    public String getPlayTTSDetailInfo(List<IContact> ddsContactList){
        // 同名判断
        String ttsInfo = "哪一个";
        // With no list or a single entry, the default prompt is returned. Otherwise every name is
        // compared with the first to decide whether all entries belong to one contact.
        String tmpName = "";
        boolean isSameContact = true;
        if(ddsContactList != null && ddsContactList.size() > 1){
            int size = ddsContactList.size();
            for (int i = 0; i < size; i++) {
                if(i == 0){
                    tmpName = ddsContactList.get(i).getName();
                }else if(!TextUtils.equals(tmpName, ddsContactList.get(i).getName())){
                    isSameContact = false;
                    break;
                }
            }
            if(isSameContact){
                // For exactly two entries with the same name, the prompt first names two different
                // locations, but only when both are non-empty and neither is "未知". Failing that,
                // it names two different non-empty operators, and otherwise it asks which number.
                // For example, locations "X" and "Y" produce "好的，打给X还是Y的？".
                if(size == 2 ){
                    String firstLocation = ddsContactList.get(0).getLocation(); // 第一个人的 归属地
                    String secondLocation = ddsContactList.get(1).getLocation(); // 第二个人的 归属地
                    String firstOperator = ddsContactList.get(0).getOperator(); // 第一个人运营商
                    String secondOperator = ddsContactList.get(1).getOperator(); // 第二个人运营商
                    boolean isLocation = (!TextUtils.isEmpty(firstLocation) && !TextUtils.isEmpty(secondLocation)) && (!TextUtils.equals("未知", firstLocation) && !TextUtils.equals("未知", secondLocation));
                    boolean isOperator = (!TextUtils.isEmpty(firstOperator) && !TextUtils.isEmpty(secondOperator));
                    if(isLocation && !TextUtils.equals(firstLocation, secondLocation)){
                        ttsInfo = "好的，打给" + firstLocation + "还是" + secondLocation + "的？";
                    }else if(isOperator && !TextUtils.equals(firstOperator, secondOperator)){
                        ttsInfo = "好的，打给" + firstOperator + "还是" + secondOperator + "的？";
                    }else{
                        ttsInfo = "打哪个号码？";
                    }
                }else if(size > 2){
                    // Three or more entries with the same name skip the location and operator
                    // comparison and always ask which number.
                    ttsInfo = "打哪个号码？";
                }else{
                    ttsInfo = "哪一个";
                }
            }else{
                ttsInfo = "哪一个";
            }
        }

        AILog.d(TAG, "getPlayTTSDetailInfo ttsInfo:" + ttsInfo + ",isSameContact:" + isSameContact);

        return ttsInfo;
    }

    public String getShowTitleInfo(List<IContact> ddsContactList){
        // 同名判断
        String ttsInfo = "哪一个?";
        // Uses the same rule as the spoken prompt but without the location or operator branches.
        // Entries that all share one name ask which number; mixed names, a single entry or a null
        // list ask which one.
        String tmpName = "";
        boolean isSameContact = true;
        if(ddsContactList != null && ddsContactList.size() > 1){
            int size = ddsContactList.size();
            for (int i = 0; i < size; i++) {
                if(i == 0){
                    tmpName = ddsContactList.get(i).getName();
                }else if(!TextUtils.equals(tmpName, ddsContactList.get(i).getName())){
                    isSameContact = false;
                    break;
                }
            }
            if(isSameContact){
                ttsInfo = "打哪个号码?";
            }else{
                ttsInfo = "哪一个?";
            }
        }

        AILog.d(TAG, "getShowTitleInfo ttsInfo:" + ttsInfo + ",isSameContact:" + isSameContact);

        return ttsInfo;
    }

}
