/*
 * Keeps a local SQLite copy of contacts in three tables (names, numbers and pinyin search keys)
 * and answers lookups by name, pinyin or number. The tables share no ids; rows are tied together
 * only by their process_name value. A single lazily built instance owns one static PhoneDBHelper,
 * and getInstance stores the latest Context in a static field that later pinyin conversions read.
 * Contacts come in through saveContacts or insertContacts, which fill all three tables in one
 * transaction. cleanContacts empties the tables, and the query methods hand back open Cursors
 * without closing them.
 */
package com.dorbevan.lanrovio.phone.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.lanrovio.phone.utils.AIPinYinHelper;
import com.dorbevan.phone.bean.ContactInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DBManager {

    private static final String TAG = "DBManager";

    /**
     * Created once, by the private constructor, from whatever Context was stored before it ran.
     */
    private static PhoneDBHelper phoneDBHelper;

    private static DBManager manager = null;

    /**
     * Replaced on every getInstance call, even after the instance exists, so pinyin conversion
     * uses the most recent Context while the helper keeps the first one.
     */
    private static Context mContext;

    /**
     * Reads mContext, so getInstance has to assign it before constructing.
     */
    private DBManager() {
        Log.d(TAG, "DBManager: ");
        phoneDBHelper = new PhoneDBHelper(mContext);
    }

    public static DBManager getInstance(Context context) {
        mContext = context;
        if (manager == null) {
            manager = new DBManager();
        }
        return manager;
    }

    /**
     * Empties all three tables and resets their autoincrement counters. Returns false when the
     * helper or database is null or any statement throws, and true only after every statement has
     * run.
     */
    public boolean deleteAllContactsInfo() {
        Log.d(TAG, "deleteAllContactsInfo: ");
        if (phoneDBHelper == null) {
            return false;
        }
        try {
            SQLiteDatabase db = phoneDBHelper.getWritableDatabase();

            if (db == null) {
                return false;
            }
            db.execSQL("DELETE FROM " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE);
            db.execSQL("DELETE FROM " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE);
            db.execSQL("DELETE FROM " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE);

            // AUTOINCREMENT tables keep their highest used _id in sqlite_sequence, and DELETE does
            // not touch it. Without these updates, new rows would continue numbering from the old
            // maximum instead of starting again at 1.
            db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '" + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + "';");
            db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '" + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "';");
            db.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = '" + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "';");
            // Closing is allowed because the helper reopens the database on the next
            // getReadableDatabase or getWritableDatabase call.
            db.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts the name to pinyin with AIPinYinHelper and searches with the first combination
     * only. It returns null when rawQuery throws.
     */
    public Cursor queryContactsByName(String name) {
        SQLiteDatabase db = phoneDBHelper.getReadableDatabase();

        // Only element 0 is read later, so combinationOf must return at least one element for this
        // lookup to work.
        String[] pinyins = AIPinYinHelper.combinationOf(AIPinYinHelper.convertToPinyins(mContext, name));

        // Joins each matching pinyin row to its name and number rows on process_name. GROUP BY
        // phone_number folds together the several pinyin rows of one contact that can match the
        // same number.
        String querySql = "SELECT " +
                PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + "," +
                PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PY_NAME + "," +
                PhoneDBApi.ORIGINAL_NAME + "," +
                PhoneDBApi.PHONE_NUMBER + "," +
                PhoneDBApi.FLAG + "," +
                PhoneDBApi.TYPE + "," +
                PhoneDBApi.LOCATION + "," +
                PhoneDBApi.OPERATOR +
                " FROM " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE +
                " INNER JOIN " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE +
                " ON " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + " = " +
                PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "." + PhoneDBApi.PROCESS_NAME +
                " INNER JOIN " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE +
                " ON " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + " = " +
                PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + "." + PhoneDBApi.PROCESS_NAME +
                " WHERE " + PhoneDBApi.PY_NAME + " LIKE ?" + " GROUP BY " + PhoneDBApi.PHONE_NUMBER;
        Log.d(TAG, "queryContactsByName: query sql = " + querySql);

        Log.d(TAG, "queryContactsByName: name = " + name + " | pinyin = " + pinyins[0] + " |pinyins.length = " + pinyins.length);


        Cursor cursor = null;
        try {
            // Stored keys are padded as " key ", and the pattern "% P %" only matches where " P "
            // appears as a whole space-bounded run. For example, if pinyins[0] is " ab ", trimming
            // gives "ab", the parameter becomes "% ab %", and it matches the stored " ab " but not
            // " abc ".
            cursor = db.rawQuery(querySql, new String[]{"% " + pinyins[0].trim() + " %"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "queryContactsByName: query exception:" + e);
        } catch (Error e) {
            e.printStackTrace();
            Log.d(TAG, "queryContactsByName: query Error:" + e);
        }
        Log.d(TAG, "queryContactsByName: query end");
        return cursor;
    }

    /**
     * Same join and pattern as queryContactsByName, but the caller supplies pinyin text directly
     * and no conversion is done. Null or empty input returns null before the database is opened.
     */
    public Cursor queryContactsByPinyin(String pinyins) {
        Cursor cursor = null;

        if(TextUtils.isEmpty(pinyins))
            return cursor;

        SQLiteDatabase db = phoneDBHelper.getReadableDatabase();
        String querySql = "SELECT " +
                PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + "," +
                PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PY_NAME + "," +
                PhoneDBApi.ORIGINAL_NAME + "," +
                PhoneDBApi.PHONE_NUMBER + "," +
                PhoneDBApi.FLAG + "," +
                PhoneDBApi.TYPE + "," +
                PhoneDBApi.LOCATION + "," +
                PhoneDBApi.OPERATOR +
                " FROM " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE +
                " INNER JOIN " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE +
                " ON " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + " = " +
                PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "." + PhoneDBApi.PROCESS_NAME +
                " INNER JOIN " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE +
                " ON " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "." + PhoneDBApi.PROCESS_NAME + " = " +
                PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + "." + PhoneDBApi.PROCESS_NAME +
                " WHERE " + PhoneDBApi.PY_NAME + " LIKE ?" + " GROUP BY " + PhoneDBApi.PHONE_NUMBER;
        Log.d(TAG, "queryContactsByName: query sql = " + querySql);

        Log.d(TAG, "queryContactsByName: pinyins = " + pinyins);


        try {
            cursor = db.rawQuery(querySql, new String[]{"% " + pinyins.trim() + " %"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "queryContactsByName: query exception:" + e);
        } catch (Error e) {
            e.printStackTrace();
            Log.d(TAG, "queryContactsByName: query Error:" + e);
        }
        return cursor;
    }

    /**
     * Exact match on phone_number, joined to the name table only. Unlike the two pinyin lookups,
     * exceptions from rawQuery are not caught and reach the caller.
     */
    public Cursor queryContactsByNumber(String number) {
        SQLiteDatabase db = phoneDBHelper.getReadableDatabase();

        String querySql = "SELECT " +
                PhoneDBApi.PHONE_NUMBER + "," +
                PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "." + PhoneDBApi.PROCESS_NAME + "," +
                PhoneDBApi.FLAG + "," + PhoneDBApi.TYPE + "," + PhoneDBApi.LOCATION + "," + PhoneDBApi.OPERATOR + "," +
                PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "." + PhoneDBApi.ORIGINAL_NAME +
                " FROM " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE +
                " INNER JOIN " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE +
                " ON " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "." + PhoneDBApi.PROCESS_NAME + " = " +
                PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + "." + PhoneDBApi.PROCESS_NAME +
                " WHERE " + PhoneDBApi.PHONE_NUMBER + " = ? GROUP BY " + PhoneDBApi.PHONE_NUMBER;
        Log.d(TAG, "queryContactsByNumber: query sql = " + querySql);

        return db.rawQuery(querySql, new String[]{number});
    }

    /**
     * 同步本地联系人
     */
    public boolean insertContacts(List<ContactInfo> contacts) {
        Log.d(TAG, "insertContacts: ");
        // Returns false for a null or empty list, or when any insert throws. Because
        // insertContactsInfo works in one transaction, a failure leaves none of the batch written.
        boolean isSync = true;
        if (contacts == null || contacts.size() < 1) {
            Log.e(TAG, "insertContacts: the arg list is null !");
            return false;
        }
        try {
            insertContactsInfo(contacts);
        } catch (Exception e) {
            e.printStackTrace();
            isSync = false;
        }

        return isSync;
    }

    /**
     * 插入联系人信息
     */
    private void insertContactsInfo(List<ContactInfo> contactsList) throws Exception {

        // Writes names, then numbers, then pinyin keys. setTransactionSuccessful is reached only
        // after all three loops finish, so any exception makes endTransaction roll everything back
        // before the finally block closes the database. Nothing checks for existing rows, so
        // inserting the same contacts twice adds duplicate rows.
        SQLiteDatabase db = phoneDBHelper.getWritableDatabase();
        db.beginTransaction();
        try {

        /*******************************************插入姓名*******************************************/
        String insertNameSql = "INSERT INTO " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + " (" +
                PhoneDBApi.ORIGINAL_NAME + "," +
                PhoneDBApi.PROCESS_NAME + ")" + " VALUES(?, ?)";

        Log.d(TAG, "insertContacts: insertNameSql = \n" + insertNameSql);

        // One name row for each contact, holding both the original and the processed name.
        for (ContactInfo contactInfo : contactsList) {
            db.execSQL(insertNameSql, new Object[]{
                    contactInfo.getOriginal_name(), contactInfo.getProcess_name()
            });
        }

        /*******************************************插入号码*******************************************/
        String insertNumSql = "INSERT INTO " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + " (" +
                PhoneDBApi.PROCESS_NAME + "," +
                PhoneDBApi.PHONE_NUMBER + "," +
                PhoneDBApi.FLAG + "," +
                PhoneDBApi.TYPE + "," +
                PhoneDBApi.LOCATION + "," +
                PhoneDBApi.OPERATOR + ")" + " VALUES(?, ?, ?, ?, ?, ?)";

        Log.d(TAG, "insertContacts: insertNumSql = \n" + insertNumSql);

        for (ContactInfo contactInfo : contactsList) {
            List<ContactInfo.PhoneInfo> phoneInfos = contactInfo.getPhoneInfos();
            // A contact with a null or empty phone list gets no number row. Because every query
            // INNER JOINs the number table, such a contact never appears in any result.
            if (phoneInfos != null && phoneInfos.size() > 0) {
                for (ContactInfo.PhoneInfo phoneInfo : phoneInfos)
                    db.execSQL(insertNumSql, new Object[]{
                            contactInfo.getProcess_name(),
                            phoneInfo.getNumber(),
                            phoneInfo.getFlag(),
                            phoneInfo.getType(),
                            phoneInfo.getLocation(),
                            phoneInfo.getOperator()
                    });
            }
        }

        /*******************************************插入拼音*******************************************/
        String insertPinyinSql = "INSERT INTO " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + " (" +
                PhoneDBApi.PROCESS_NAME + "," +
                PhoneDBApi.PY_NAME + ")" + " VALUES(?, ?)";

        Log.d(TAG, "insertContacts: insertNameSql = \n" + insertPinyinSql);


        for (ContactInfo contactInfo : contactsList) {
            // Built from process_name, not original_name, matching the key used to join the
            // tables.
            String[] pinyins = AIPinYinHelper.combinationOf(
                    AIPinYinHelper.convertToPinyins(mContext, contactInfo.getProcess_name())
            );
            // Merges variants that several combinations produce, so each distinct fuzzy string is
            // stored once per contact.
            Set<String> allPinYinFuzzyCombine = new HashSet<>(); //HashSet set中的元素不可重复,但可以插入null

            Log.d(TAG, "insertPinyinTable: the name = " + contactInfo.getProcess_name());
            long startime = System.currentTimeMillis();
            /*
             * 每个人名的模糊拼音集合 = 各拼音组合的模糊拼音集合之并
             * */
            for (int i = 0; i < pinyins.length; i++) {
                Log.d(TAG, "insertPinyinTable: the pinyin array[" + i + "] = " + pinyins[i]);
                Set<String> wordsPinYinFuzzyCombine = AIPinYinHelper.getAllPinYinFuzzyCombine(
                        mContext, pinyins[i]);

                // A null result from getAllPinYinFuzzyCombine is skipped rather than added.
                if (wordsPinYinFuzzyCombine != null) {
                    allPinYinFuzzyCombine.addAll(wordsPinYinFuzzyCombine);
                }
            }
            long endtime = System.currentTimeMillis();
            Log.w(TAG, "insertContactsInfo: getAllPinYinFuzzyCombine use time = " + (endtime - startime) + " ms,size:" + allPinYinFuzzyCombine.size());

            for (String fuzzy : allPinYinFuzzyCombine) {
                Log.d(TAG, "insertContactsInfo: fuzzy = " + fuzzy);
                // The surrounding spaces line up with the "% P %" pattern in the queries. A
                // variant "ab" is stored as " ab ", which "% ab %" matches.
                db.execSQL(insertPinyinSql, new Object[]{
                        contactInfo.getProcess_name(), " " + fuzzy + " "
                });
            }
            Log.w(TAG, "insertContactsInfo: insert contacts in db use time = " + (System.currentTimeMillis() - endtime) + " ms,size:" + allPinYinFuzzyCombine.size());
        }

        // Marks the whole batch for commit; any exception thrown before this line means nothing is
        // kept.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


    /**
     * Returns true for a null or empty list because ret starts as true, whereas insertContacts
     * returns false in the same case. For example, saveContacts(empty) gives true and
     * insertContacts(empty) gives false. For a non-empty list it returns whatever insertContacts
     * reports.
     */
    public boolean saveContacts(List<ContactInfo> contactInfos) {
        Log.d(TAG, "Post contacts data called.");
        boolean ret = true;
        if(contactInfos!=null && contactInfos.size()>0){
            if (contactInfos.size() > 0) {
                ret = saveContactsToDB(contactInfos);
            }
        }else{
            Log.e(TAG, "syncContacts: the list is null !");
        }

        return ret;
    }

    /**
     * Passes the list to insertContacts and logs whether it succeeded.
     */
    private boolean saveContactsToDB(List<ContactInfo> contactInfos) {
        Log.d(TAG, "saveContactsToDB()");
        boolean b = insertContacts(contactInfos);

        Log.w(TAG, "saveContactsToDB():"+(b?"success":"failed"));
        return b;
    }

    /**
     * The result of deleteAllContactsInfo is only logged; callers get no signal when clearing
     * fails.
     */
    public void cleanContacts(){
        Log.d(TAG, "clean Contacts.");
        boolean isClean = deleteAllContactsInfo();
        Log.d(TAG, "cleanContacts: isClean = " + isClean);
    }
}
