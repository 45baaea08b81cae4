/*
 * Builds a short list of recent calls from the system call log, and merges such lists by contact
 * name. getRecentCallInfo walks the call log newest first and keeps the first row for each number.
 * It resolves a display name through getContactNameByNumber and a location and operator from the
 * private location.db, and stops after twelve distinct numbers. getContactNameByNumber asks the
 * system contacts provider, or a local contact store for numbers with one prefix, and falls back
 * to the number itself. mergeContactNameAndOrderByTime keys records by name, keeps at most two
 * numbers per name and returns them newest first.
 */
package com.dorbevan.lanrovio.phone.contacts;

import android.Manifest;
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

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.lanrovio.phone.PhoneApplicationLogic;
import com.dorbevan.lanrovio.phone.command.PermissionUtils;
import com.dorbevan.phone.bean.CallInfo;
import com.dorbevan.phone.bean.CallRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Function : 提供联系信息查询服务
 */
public class CallInfoService {

    //必须权限
    private static String [] requiredPermissions = {Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE};

    /**
     * 获取手机上最近的主叫被叫记录，去除重复号码的记录
     * @return 返回主叫被叫列表，无权限时返回null
     */
    public static List<CallRecord> getRecentCallInfo(Context context) {
        long startTime = System.currentTimeMillis();
        List<CallRecord> calllogs = new ArrayList<>();
        // The call log is read newest first, so the first row seen for a number is its latest call
        // and later rows with that number are skipped.
        Set<String> calllogNumbers = new HashSet<>();//防止重复，每个号码只要最新的一个
        ContentResolver conn = context.getContentResolver();
        Uri callUri = CallLog.Calls.CONTENT_URI;
        String[] project = {
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE
        };
        String calllogNumber;
        long calllogTimeMillis;
        int calllogIsLeaveMsg;
        String calllogLeaveName;
        String location;
        String operator;
        Cursor calllogCursor;
        //检查读通话记录权限是否存在
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            Logger.i("CallInfoService", "授权失败，无法获取通话记录！");
            // Without READ_CALL_LOG the result is null rather than an empty list, so callers must
            // check for null.
            return null;
        }
        // Opened once before the loop and shared by every location and operator lookup, then
        // closed after it; openOrCreateDatabase creates an empty file if none exists.
        SQLiteDatabase database = context.openOrCreateDatabase("location.db", Context.MODE_PRIVATE, null);
        // DEFAULT_SORT_ORDER sorts by date descending. Columns are read by their index in project:
        // 1 is the number, 2 the date and 3 the type.
        calllogCursor = conn.query(callUri, project, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
        while (calllogCursor!=null&&calllogCursor.moveToNext()) {
            calllogNumber = calllogCursor.getString(1);
            if (calllogNumbers.contains(calllogNumber)) {
                continue;
            }
            calllogNumbers.add(calllogNumber);
            calllogTimeMillis = calllogCursor.getLong(2);
            // Holds the TYPE column, which CallRecord.intToString turns into text for the record.
            calllogIsLeaveMsg = calllogCursor.getInt(3);
            calllogLeaveName = getContactNameByNumber(context, calllogNumber);
            // Lookups get only the digits, so a stored number such as "+86 138 0000 0000" is
            // passed as "8613800000000".
            location = PhoneFuncUtils.getInstance().getLocation(database, calllogNumber.replaceAll("[^0-9]", ""));
            operator = PhoneFuncUtils.getInstance().getOperator(database, calllogNumber.replaceAll("[^0-9]", ""));
            CallRecord record = new CallRecord(calllogLeaveName,calllogNumber,
                    location,operator,
                    calllogTimeMillis, CallRecord.intToString(calllogIsLeaveMsg));
            // getContactNameByNumber returns the number when no name is found, so a record is
            // dropped here only when the resolved name is empty, as for an empty number or a local
            // entry with an empty name.
            if(!TextUtils.isEmpty(calllogLeaveName)){
                calllogs.add(record);
            }
            // Re-sorted after every add, using CallRecord's own ordering.
            Collections.sort(calllogs);
            // The limit counts distinct numbers seen, including those whose record was dropped
            // above. So at most twelve records come back, fewer if any were dropped, and the
            // twelfth number is not logged.
            if(calllogNumbers.size()>=12) {
                break;
            }
            Logger.d("CallInfoService", "getRecentCallInfo calllogs: item -> "  + record);
        }
        if (calllogCursor != null) {
            calllogCursor.close();
        }
        database.close();
        Logger.d("CallInfoService", "getRecentCallInfo ==>time:" + (System.currentTimeMillis() - startTime)
                + ",calllogs: " + calllogs.toString());
        return calllogs;
    }

    /**
     * Returns the number itself when READ_CONTACTS is not granted, the number is empty, or no
     * matching contact is found.
     */
    private static String getContactNameByNumber(Context context, String number) {
        String name;
        if (!PermissionUtils.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)
                || TextUtils.isEmpty(number)) {
            name = number;
        } else {
            // Numbers with this prefix bypass the system contacts provider and are looked up in
            // the local contact store instead.
            if(!number.startsWith("10086")) {
                // The phones filter URI matches stored numbers against the encoded number; only
                // the DISPLAY_NAME of the first matching row is used.
                Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(number));
                String[] projection = {ContactsContract.Contacts.DISPLAY_NAME};
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(0);
                    name = displayName;
                    // A matching contact with an empty display name still falls back to the
                    // number.
                    if (TextUtils.isEmpty(name)) {
                        name = number;
                    }
                    Logger.i("CallInfoService", "cname=" + PrivacyUtils.maskContactName(displayName) + ",number:" + PrivacyUtils.maskContactName(number));
                } else {
                    name = number;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }else{
                //10086开头的号码从本地数据库查询
                List<CallInfo> contactsIn = PhoneFuncUtils.getInstance().queryContactsByNumber(PhoneApplicationLogic.getApplication(), number);
                if(contactsIn!=null&&contactsIn.size()>0){
                    name = number;
                    // Only an entry whose number equals the query exactly supplies the name; if
                    // none does, the number stays as the name.
                    for(CallInfo contactInfo:contactsIn){
                        if(TextUtils.equals(number,contactInfo.number)){
                            name = contactInfo.getName();
                            Logger.d("CallInfoService","getContactNameByNumber: select contact is "+contactInfo);
                            break;
                        }
                    }
                }else{
                    Logger.d("CallInfoService","getContactNameByNumber: select contact,database no this number data");
                    name = number;
                }
            }
        }
        Logger.d("CallInfoService","getContactNameByNumber name:"+PrivacyUtils.maskContactName(name)+",number:"+PrivacyUtils.maskContactName(number));
        return name;
    }


    /**
     *
     * 合并同名的通话记录
     * 合并后的结果按时间降序排序
     *
     */
    public static List<CallRecord> mergeContactNameAndOrderByTime(List<CallRecord> src) {
        long startTime = System.currentTimeMillis();
        // Keys are contact names, and a second number under the same name is stored under the name
        // plus "#1". So each name keeps at most two entries, while the records themselves keep
        // their unsuffixed names.
        Map<String,CallRecord> result = new HashMap<>();
        for(int i = 0;i<src.size();i++) {
            CallRecord item = src.get(i);
            Logger.d("CallInfoService","mergeContactNameAndOrderByTime: src item ->" + item);
            // Records with an empty name are ignored entirely.
            if(!TextUtils.isEmpty(item.getName())) {
                CallRecord tmp = null;
                String key2 = item.getName();
                if(result.containsKey(item.getName())){
                    //情况1：同名同号
                    if(result.get(item.getName()).getNumber().equals(item.getNumber())){
                        tmp = result.get(item.getName());
                    }else if(result.containsKey(item.getName()+"#1")){
                        //情况2 ：同名不同号，已有#1记录
                        key2 = item.getName()+"#1";
                        tmp = result.get(key2);
                    }else{
                        //情况3 ：同名不同号，尚无#1记录
                        key2 = item.getName()+"#1";
                    }
                }
                // Example: A/111 at t1, then A/222 at t2, then A/111 at t3 gives key "A" (111,
                // dated the later of t1 and t3) and key "A#1" (222). A further A/333 finds tmp
                // under "A#1" with a different number and is not inserted.
                if (tmp != null) {
                    //同号则保留最新时间
                    if(item.getNumber().equals(tmp.getNumber())){
                        if(item.getDate()>tmp.getDate()){
                            // tmp is the same object as an earlier element of src, so this also
                            // changes the caller's record.
                            tmp.setDate(item.getDate());
                        }
                    }else if(item.getNumber().equals(tmp.getNumber())){

                    }
                } else {
                    //插入
                    Logger.d("CallInfoService","mergeContactNameAndOrderByTime: ***** insert item -> " + item);
                    result.put(key2,item);
                }
                // A name equal to its number marks a record for which no contact name was
                // resolved.
                if(TextUtils.equals(item.getName(),item.getNumber())){
                    //刷新可能受更新而引起的重复插入
                    CallRecord refresh = null;
                    Iterator it2 = result.entrySet().iterator();
                    while(it2.hasNext()){
                        Map.Entry<String,CallRecord> entry = (Map.Entry) it2.next();
                        CallRecord tmpItem = entry.getValue();
                        if(!TextUtils.equals(tmpItem.getNumber(), tmpItem.getName())) {
                            if(TextUtils.equals(tmpItem.getNumber(), item.getNumber())) {
                                refresh = entry.getValue();
                                break;
                            }
                        }
                        Logger.d("CallInfoService","mergeContactNameAndOrderByTime: ");
                    }
                    if(refresh!=null){
                        // When the same number already appears under a real contact name, the
                        // entry stored or updated under key2 is removed, so that number is listed
                        // once.
                        result.remove(key2);
                    }
                }
                // Stops once a thirteenth entry is present, so up to thirteen merged records are
                // returned.
                if(result.size()>12){
                    break;
                }
            }
        }
        List<CallRecord> collection = new ArrayList<>(result.values());
        Collections.sort(collection, new Comparator<CallRecord>() {
            @Override
            public int compare(CallRecord o1, CallRecord o2) {
                o1.getName().replace("#1","");
                o2.getName().replace("#1","");
                // Orders by date descending; equal dates compare as 0.
                if(o1.getDate()>o2.getDate()){
                    return -1;
                }else{
                    return o1.getDate()==o2.getDate()?0:1;
                }
            }
        });
        Logger.d("CallInfoService","mergeContactNameAndOrderByTime ==>time:" + (System.currentTimeMillis()-startTime));
        return collection;
    }
}
