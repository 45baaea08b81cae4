/*
 * Keeps a local SQLite contact index in three tables joined by process_name. contacts_name holds
 * the original name, contacts_number each phone number with its flag, type, location and operator,
 * and contacts_pinyin the searchable pinyin spellings of the name. insertContacts, reached
 * directly or through syncContacts and saveContacts, writes all three tables in one transaction,
 * and clearAllContacts empties them. The query methods return raw cursors that the caller must
 * close; name and pinyin searches start from contacts_pinyin, number searches from
 * contacts_number.
 */
package com.dorbevan.lanrovio.phone.contacts.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.lanrovio.phone.contacts.PinyinHelper;
import com.dorbevan.phone.bean.Contact;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactDbManager {

    private static final String TAG = "DBManager";

    @SuppressLint("StaticFieldLeak")
    private static ContactDbManager instance;

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /**
     * Static, and assigned only by the private constructor; every database access in this class
     * goes through it.
     */
    private static PhoneDBHelper dbHelper ;

    private ContactDbManager() {
        Log.d(TAG , "DBManager: ");
        dbHelper = new PhoneDBHelper(
                context);
    }

    public static ContactDbManager getInstance(Context context) {
        // The static context is replaced on every call and is used for pinyin conversion. The
        // helper keeps the context from the first call, because the constructor runs only once.
        ContactDbManager.context = context;
        if (instance == null) {
            instance = new ContactDbManager();
        }
        return instance;
    }

    /**
     * 清空表数据
     *
     * @return 清空是否成功
     */
    public boolean clearAllContacts() {
        Log.d(TAG , "deleteAllContactsInfo: ");
        try {
            if (dbHelper != null){
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                if (database != null){
                    // The three tables are emptied together, so no number or pinyin rows are left
                    // for a name that no longer exists.
                    database.execSQL("DELETE FROM contacts_number");
                    database.execSQL("DELETE FROM contacts_name");
                    database.execSQL("DELETE FROM contacts_pinyin");
                    // Resetting sqlite_sequence restarts AUTOINCREMENT ids for these tables; for a
                    // table without AUTOINCREMENT no row matches and the update changes nothing.
                    database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'contacts_number';");
                    database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'contacts_name';");
                    database.execSQL("UPDATE sqlite_sequence SET seq = 0 WHERE name = 'contacts_pinyin';");
                    // The database is closed only on this path. False is returned when the helper
                    // or database is null or any statement throws.
                    database.close();
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据姓名查询联系人信息
     *
     * @param name 查询字符
     * @return cursor
     */
    public Cursor queryContactsByName(String name){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // A name can yield several pinyin combinations, but only the first, pinyins[0], is
        // searched.
        String[] pinyins = PinyinHelper.expandCombinations(PinyinHelper.toPinyinSegments(context,name));
        // The joins give one row per pinyin alias and phone number, and GROUP BY phone_number
        // folds these into one row per number.
        String sql = "SELECT contacts_pinyin.process_name,contacts_pinyin.pinyin,original_name,phone_number,flag,type,location,operator"
                + " FROM contacts_pinyin"
                + " INNER JOIN contacts_name ON contacts_pinyin.process_name = contacts_name.process_name"
                + " INNER JOIN contacts_number ON contacts_pinyin.process_name = contacts_number.process_name"
                + " WHERE pinyin LIKE ? GROUP BY phone_number";

        Log.d(TAG , "queryContactsByName: query sql = " + sql);
        Log.d(TAG , "queryContactsByName: name = " + name + " | pinyin = "+ pinyins[0] +" |pinyins.length = "+pinyins.length);


        Cursor cursor = null;
        try {
            // Stored pinyin values have a space on each side (see writeContactsToDb). So a pattern
            // such as "% zhang %" matches only where the term stands between spaces, and not
            // inside " zhangsan ".
            cursor = database.rawQuery(sql,
                    new String[]{"% " + pinyins[0]
                            .trim() + " %"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG , "queryContactsByName: query exception:" + e);
        } catch (Error e) {
            e.printStackTrace();
            Log.d(TAG , "queryContactsByName: query Error:" + e);
        }
        Log.d(TAG , "queryContactsByName: query end");
        // Null if the query threw; otherwise the caller owns the cursor and must close it.
        return cursor;
    }

    /**
     * 根据拼音查询联系人信息
     */
    public Cursor queryContactsByPinyin(String pinyin){
        // Null or empty input returns null before the database is opened.
        if (TextUtils.isEmpty(pinyin)){
            return null;
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT contacts_pinyin.process_name,contacts_pinyin.pinyin,original_name,phone_number,flag,type,location,operator"
                + " FROM contacts_pinyin"
                + " INNER JOIN contacts_name ON contacts_pinyin.process_name = contacts_name.process_name"
                + " INNER JOIN contacts_number ON contacts_pinyin.process_name = contacts_number.process_name"
                + " WHERE pinyin LIKE ? GROUP BY phone_number";

        Log.d(TAG , "queryContactsByName: query sql = " + sql);
        Log.d(TAG , "queryContactsByName: pinyins = " + pinyin);


        try {
            // Same query and padding as queryContactsByName, but the given pinyin is used directly
            // instead of being converted from a name.
            return database.rawQuery(sql,
                    new String[]{"% " + pinyin
                            .trim() + " %"});
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG , "queryContactsByName: query exception:" + e);
        } catch (Error e) {
            e.printStackTrace();
            Log.d(TAG , "queryContactsByName: query Error:" + e);
        }
        return null;
    }

    /**
     * 根据电话号码查询联系人信息
     *
     * @param number 查询字符
     * @return cursor
     */
    public Cursor queryContactsByNumber(String number){
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sql = "SELECT phone_number,contacts_name.process_name,flag,type,location,operator,contacts_name.original_name"
                + " FROM contacts_number"
                + " INNER JOIN contacts_name ON contacts_name.process_name = contacts_number.process_name"
                + " WHERE phone_number = ? GROUP BY phone_number";
        Log.d(TAG , "queryContactsByNumber: query sql = " + sql);
        // Exact match on the stored number string. There is no try block here, so database errors
        // reach the caller.
        Cursor cursor = database.rawQuery(sql,
                new String[]{number});
        return cursor;
    }

    /**
     * 向数据库插入联系人 ， 姓名 ，电话 ，拼音
     *
     * @param contacts 联系人数据
     * @return 插入是否成功
     */
    public boolean insertContacts(List<Contact> contacts) {
        Log.d(TAG , "insertContacts: ");
        // Null or empty input returns false without touching the database.
        if (contacts == null || contacts.size() < 1){
            Log.e(TAG , "insertContacts: the arg list is null !");
            return false;
        }
        try {
            // If the write throws, the transaction is never marked successful, so its rows are
            // rolled back and false is returned.
            writeContactsToDb(contacts);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void writeContactsToDb(List<Contact> contacts) {

        SQLiteDatabase database = dbHelper.getWritableDatabase();

        long startTime = System.currentTimeMillis();
        // Every insert for every contact shares this one transaction, so either all rows are
        // committed or none are.
        database.beginTransaction();
        try {
        String insertNameSql = "INSERT INTO contacts_name (original_name,process_name) VALUES(?, ?)";
        Log.d(TAG , "insertContacts: insertNameSql = \n" + insertNameSql);
        for (Contact contact : contacts){
            // One name row per contact. Rows are only added here; removing old rows is left to
            // clearAllContacts.
            database.execSQL(insertNameSql,new Object[]{contact.getName(), contact.getProcessName()});
        }

        String insertNumSql = "INSERT INTO contacts_number (process_name,phone_number,flag,type,location,operator) VALUES(?, ?, ?, ?, ?, ?)";
        Log.d(TAG , "insertContacts: insertNumSql = \n" + insertNumSql);
        for (Contact contact : contacts) {
            List<Contact.PhoneInfo> phoneInfos = contact.getPhoneInfos();
            // A contact without phone infos still gets name and pinyin rows but no number row, so
            // the inner joins in the queries never return it.
            if (phoneInfos != null && phoneInfos.size()>0){
                for (Contact.PhoneInfo phoneInfo : phoneInfos){
                    database.execSQL(insertNumSql, new Object[]{contact.getProcessName() , phoneInfo.getNumber()
                            , phoneInfo.getFlag() , phoneInfo.getType() ,
                            phoneInfo.getLocation(),phoneInfo.getOperator()});
                }
            }
        }

        String insertPinyinSql = "INSERT INTO contacts_pinyin (process_name,pinyin) VALUES(?, ?)";
        Log.d(TAG , "insertContacts: insertNameSql = \n" + insertPinyinSql);
        for (Contact contact : contacts){
            String[] pinyins = PinyinHelper.expandCombinations(PinyinHelper.toPinyinSegments(context,contact.getProcessName()));

            //获取姓名对应的所有拼音的组合，并做模糊处理
            Set<String> pinyinSet = new HashSet<>();
            Log.d(TAG , "insertPinyinTable: the name = " + contact.getProcessName());
            long getAllPinYinStartTime = System.currentTimeMillis();
            for (int i = 0; i < pinyins.length; i++) {
                //添加联系人同时将姓名对应的所有拼音生成，便于拼音转文字查询姓名
                Log.d(TAG , "insertPinyinTable: the pinyin array["+i+"] = " + pinyins[i]);

                // Each pinyin combination is expanded into fuzzy variants. The set removes
                // spellings that several combinations share, so each one is inserted once per
                // contact.
                Set<String> fuzzyPinyins = PinyinHelper.getFuzzyPinyins(context,
                        pinyins[i]);

                if (fuzzyPinyins!=null) {
                    pinyinSet.addAll(fuzzyPinyins);
                }

            }
            long getAllPinYinEndTime = System.currentTimeMillis();
            Log.w(TAG , "insertContactsInfo: getAllPinYinFuzzyCombine use time = " +
                    (getAllPinYinEndTime - getAllPinYinStartTime) + " ms,size:"+pinyinSet.size());

            //将所有拼音模糊化后作为别名插入
            for (String fuzzy: pinyinSet) {
                Log.d(TAG , "insertContactsInfo: fuzzy = " + fuzzy);
                // The spaces around each value are what the "% term %" patterns in the queries
                // rely on.
                database.execSQL(insertPinyinSql, new Object[]{contact.getProcessName(), " "+fuzzy+" "});
            }
            long insertPinyinEndTime = System.currentTimeMillis();
            Log.w(TAG , "insertContactsInfo: insert contacts in db use time = " +
                    (insertPinyinEndTime - getAllPinYinEndTime) + " ms,size:"+pinyinSet.size());

        }

        // Marking success before endTransaction is what commits the rows; reaching finally without
        // it rolls everything back, and the database is closed either way.
        database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }

        long endTime = System.currentTimeMillis();
        Log.e(TAG , "insert contacts to db use time = " + (endTime - startTime) + " ms");
    }

    /**
     * 向数据库存入联系人
     *
     * @param contacts 联系人数据
     * @return 数据库是否成功
     */
    public boolean syncContacts(List<Contact> contacts) {
        Log.d(TAG , "Post contacts data called.");
        // Null or empty input is logged but reported as success, while insertContacts returns
        // false for the same input.
        if (contacts == null || contacts.size()<=0){
            Log.e(TAG , "syncContacts: the list is null !");
        }else if (contacts.size()>0){
            return saveContacts(contacts);
        }
        return true;
    }

    /**
     * 将联系人信息保存至数据库
     *
     * @param list 联系人信息
     * @return 数据是否成功保存
     */
    private boolean saveContacts(List<Contact> list){
        Log.d(TAG , "saveContactsToDB()");
        boolean res = false;
        res = insertContacts(list);
        Log.w(TAG , "saveContactsToDB():" + (res ? "success" : "failed"));
        return res;
    }
}
