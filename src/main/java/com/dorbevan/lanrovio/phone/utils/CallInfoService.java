/*
 * Reads the device call log into CallInfo objects and merges such lists into one entry per contact
 * name, newest first. getPermissions asks for READ_CALL_LOG, CALL_PHONE and SEND_SMS.
 * getRecentCallInfo needs READ_CALL_LOG already granted. It walks the call log newest first and
 * keeps the first row of each number. For each kept row it resolves a display name through
 * getContactNameByNumber and a location and operator through PhoneFuncUtils, using one local
 * database that stays open for the whole loop. mergeContactNameAndOrderByTime then works on such a
 * list alone and keeps at most two entries per name.
 */
package com.dorbevan.lanrovio.phone.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.dui.PermissionUtil;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.IContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallInfoService {


    private static final String TAG = "CallInfoService";
    /**
     * Request code passed to requestPermissions; the activity's onRequestPermissionsResult gets it
     * back to recognise the outcome of this request.
     */
    public static final int MY_PERMISSIONS_REQUESTS = 0;
    /**
     * getPermissions checks and requests all of these together, but getRecentCallInfo itself only
     * checks READ_CALL_LOG.
     */
    private static String[] permissionList = {
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS};

    /**
     * Collects only the permissions not yet granted and asks for them in one request; the answer
     * arrives later in the activity's callback, so the call log cannot be read straight after this
     * returns.
     */
    public static void getPermissions(Activity activity) {

        ArrayList<String> listPermissionsNeeded = new ArrayList<>();
        for (int i = 0; i < permissionList.length; i++) {
            if (ActivityCompat.checkSelfPermission(activity, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permissionList[i]);
            }
        }
        ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUESTS);
    }

    /**
     * 获取最近通话记录（最多12个号码）
     */
    public static List<CallInfo> getRecentCallInfo(Context context) {
        long startTime = System.currentTimeMillis();
        //定义一个集合，用于存储所有的通话记录
        List<CallInfo> calllogs = new ArrayList<>();
        // Holds every number already handled; it also counts numbers whose entry is dropped for an
        // empty name, so it, not calllogs, drives the twelve-number limit.
        Set<String> numbers = new HashSet<String>();
        //1.获取内容解析者对象
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] columns = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            // Opened once so every getLocation/getOperator call in the loop reuses the same
            // handle; it must stay open until the loop ends and is closed afterwards.
            SQLiteDatabase db = context.openOrCreateDatabase("location.db",
                    Context.MODE_PRIVATE, null);
            //2.解析内容解析者
            @SuppressLint("MissingPermission") Cursor cursor = resolver.query(uri, columns, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 1, 2 and 3 follow the columns array (NUMBER, DATE, TYPE); index 0, the
                // cached name, is never read.
                String number = cursor.getString(1);
                if (numbers.contains(number)) {
                    continue;
                }
                numbers.add(number);
                long date = cursor.getLong(2);
                int type = cursor.getInt(3);
                // Falls back to the number itself when no contact is found or READ_CONTACTS is
                // missing, so unknown callers are kept with name equal to number; only an empty
                // number gives an empty name.
                String name = getContactNameByNumber(context, number);
                String location = PhoneFuncUtils.getInstance().getLocation(db, number);
                String operator = PhoneFuncUtils.getInstance().getOperator(db, number);
                CallInfo callInfo = new CallInfo(name, number, location, operator, date, CallInfo.convertType(type));
                // 如果名字不存在就不添加到集合中
                if (!TextUtils.isEmpty(name)) {
                    calllogs.add(callInfo);
                }
                // Re-sorted with CallInfo's natural ordering after every add, so the list is
                // already ordered whenever the loop breaks.
                Collections.sort(calllogs);
                // 最多取12个号码
                if(numbers.size()>=12) {
                    // The check runs after the add, so the twelfth distinct number is still
                    // included, and the loop ends before logging it; dropped empty-name rows count
                    // too, so fewer than twelve entries can come back.
                    break;
                }
                AILog.d(TAG, "getRecentCallInfo calllogs: item -> " + callInfo);
            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            AILog.d(TAG, "getRecentCallInfo ==>time:" + (System.currentTimeMillis() - startTime) + ",calllogs: " + calllogs.toString());
        } else {
            AILog.i(TAG, "授权失败，无法获取通话记录！");
            // Null, not an empty list, signals a missing READ_CALL_LOG grant, so callers must
            // check for it.
            return null;
        }
        return calllogs;
    }

    /**
     * Returns the number unchanged unless READ_CONTACTS is granted, the number is non-empty and a
     * contact name is found; a null or empty number is returned as is.
     */
    private static String getContactNameByNumber(Context context, String number) {
        String name = number;
        boolean hasPermission = PermissionUtil.checkPermissionGranted(context, Manifest.permission.READ_CONTACTS);
        if (hasPermission) {
            if (!TextUtils.isEmpty(number)) {
                // Numbers starting with "10086" are looked up through PhoneFuncUtils with the
                // application context, and only a contact whose number equals the input exactly
                // supplies the name; all others go through the contacts provider's phone filter.
                if (number.startsWith("10086")) {
                    List<IContact> rawContacts = PhoneFuncUtils.getInstance().queryContactsByNumber(PhoneApplicationLogic.getApplication(), number);
                    if (rawContacts != null && rawContacts.size() > 0) {
                        for (IContact contact : rawContacts) {
                            if (TextUtils.equals(number, contact.number)) {
                                name = contact.getName();
                                AILog.d(TAG, "getContactNameByNumber: select contact is " + contact);
                                break;
                            }
                        }
                    } else {
                        AILog.d(TAG, "getContactNameByNumber: select contact,database no this number data");
                    }
                } else {
                    // Uri.encode escapes characters such as '+' or '#', so the whole number stays
                    // one path segment of the filter URI.
                    Uri contactUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(number));
                    ContentResolver contactResolver = context.getContentResolver();
                    // com.android.contacts，data.相当于表名，phones相当于字段
                    Cursor contactCursor = contactResolver.query(contactUri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
                    // Only the first matching row is read, and an empty DISPLAY_NAME keeps the
                    // number as the name.
                    if (contactCursor != null && contactCursor.moveToFirst()) {
                        String cname = contactCursor.getString(0);
                        if (!TextUtils.isEmpty(cname)) {
                            name = cname;
                        }
                        AILog.i(TAG, "cname=" + cname + ",number:" + number);
                    }
                    if (contactCursor != null) {
                        contactCursor.close();
                    }
                }
            }
        }
        AILog.d(TAG, "getContactNameByNumber name:" + name + ",number:" + number);
        return name;
    }

    /**
     * 以联系人的姓名为主key，时间倒序合并排序恰当通话记录表
     */
    public static List<CallInfo> mergeContactNameAndOrderByTime(List<CallInfo> callHistoryList) {
        // Groups named records by name, keeping the latest date per name and number, and returns
        // them newest first. Records with empty names are ignored entirely. The CallInfo objects
        // from the input are reused and may have their date changed. When two records share a
        // name, getNumber() must be non-null.
        long startTime = System.currentTimeMillis();
        Map<String, CallInfo> map = new HashMap<>();
        // Suffix for a second slot: one name can occupy at most two keys, the bare name and name +
        // "#1", each holding a different number.
        String splitKey = "#1";
        for (int i = 0; i < callHistoryList.size(); i++) {
            CallInfo item = callHistoryList.get(i);
            CallInfo model = null;
            String key = null;
            AILog.d(TAG, "mergeContactNameAndOrderByTime: src item ->" + item);
            // 如果声明为非未知姓名的通话记录
            if (!TextUtils.isEmpty(item.getName())) {
                key = item.getName();
                // 判断是否有相同姓名的联系人
                if (map.containsKey(item.getName())) {
                    // 有重名的联系人
                    CallInfo contactInfo = map.get(item.getName());
                    // Same number as the bare-name entry reuses it. A new number with a free "#1"
                    // slot goes there. Otherwise the "#1" entry becomes the model.
                    if (contactInfo.getNumber().equals(item.getNumber())) {
                        // 相同的号码
                        key = item.getName();
                        model = map.get(key);
                    } else if (!map.containsKey(item.getName() + splitKey)) {
                        // 不同号码的但重名的联系人
                        key = item.getName() + splitKey;
                    } else {
                        key = item.getName() + splitKey;
                        model = map.get(key);
                    }
                }
                // Example: "Ann"/111 sits under "Ann" and "Ann"/222 under "Ann#1". A third record
                // "Ann"/333 gets the "Ann#1" entry as its model. The numbers differ, so the record
                // is neither stored nor merged.
                if (model != null) {
                    // 已存在当前的联系人，则更新记录
                    if (item.getNumber().equals(model.getNumber()) && item.getDate() > model.getDate()) {
                        // Only a newer call moves the stored date forward; older repeats of the
                        // same number leave the entry as it is.
                        model.setDate(item.getDate());
                    } else if (!item.getNumber().equals(model.getNumber())) {
                    }
                } else {
                    // 首次录入当前联系人数据
                    AILog.d(TAG, "mergeContactNameAndOrderByTime: ***** insert item -> " + item);
                    map.put(key, item);
                }
                // 如果已有此联系人存在，则将新存入的数据(姓名为当前号码的)删除
                if (TextUtils.equals(item.getName(), item.getNumber())) {
                    CallInfo isExistItem = null;
                    Iterator<Map.Entry<String, CallInfo>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, CallInfo> entry = it.next();
                        CallInfo info = entry.getValue();
                        if (!TextUtils.equals(info.getNumber(), info.getName()) && TextUtils.equals(info.getNumber(), item.getNumber())) {
                            isExistItem = entry.getValue();
                            break;
                        }
                        AILog.d(TAG, "mergeContactNameAndOrderByTime: ***** key= " + entry.getKey() + " and value= " + entry.getValue());
                    }
                    if (isExistItem != null) {
                        map.remove(key);
                    }
                }
                if(map.size() > 12) {
                    // The break comes only once size exceeds 12, so up to 13 entries can be
                    // returned.
                    break;
                }
            }
        }
        List<CallInfo> contactList = new ArrayList<CallInfo>(map.values());
        // Ordering uses the date alone, newest first; records with equal dates keep the HashMap
        // iteration order, since Collections.sort is stable.
        Collections.sort(contactList, new Comparator<CallInfo>() {
            public int compare(CallInfo o1, CallInfo o2) {
                String theFirstNeedReplaceKey = o1.getName().replace(splitKey, "");
                String theLastNeedReplaceKey = o2.getName().replace(splitKey, "");
                return (o1.getDate() > o2.getDate() ? -1 : (o1.getDate() == o2.getDate() ? 0 : 1));
            }
        });
        AILog.d(TAG, "mergeContactNameAndOrderByTime ==>time:" + (System.currentTimeMillis() - startTime));
        return contactList;
    }
}
