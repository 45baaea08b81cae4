/*
 * Creates the three contact tables the first time the database file is opened, taking their names
 * from PhoneDBApi; SQLiteOpenHelper calls onCreate only when no database exists yet. onUpgrade
 * only logs, so raising PHONE_DB_VERSION leaves the existing schema and data unchanged.
 */
package com.dorbevan.lanrovio.phone.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PhoneDBHelper extends SQLiteOpenHelper {

    private final String TAG = "PhoneDBHelper";

    /**
     * Opens phone.db at version 1 with the default cursor factory; this is the constructor
     * DBManager uses.
     */
    public PhoneDBHelper(Context context) {
        super(context, PhoneDBApi.PHONE_DB_NAME, null, PhoneDBApi.PHONE_DB_VERSION);
    }

    public PhoneDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table gets its own AUTOINCREMENT _id, which creates the sqlite_sequence entries
        // that DBManager resets. SQLite does not enforce varchar lengths, so longer values are
        // stored as given.
        String nameSql = "CREATE TABLE " + PhoneDBApi.PHONE_CONTACTS_NAME_TABLE + "(" +
                PhoneDBApi._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PhoneDBApi.ORIGINAL_NAME + " varchar(20)," +
                PhoneDBApi.PROCESS_NAME + " varchar(20)" +
                ");";
        Log.d(TAG, "Create: name table sql = \n" + nameSql);
        db.execSQL(nameSql);

        String numberSql = "CREATE TABLE " + PhoneDBApi.PHONE_CONTACTS_NUMBER_TABLE + "(" +
                PhoneDBApi._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PhoneDBApi.PROCESS_NAME + " varchar(20), " +
                PhoneDBApi.PHONE_NUMBER + " varchar(20), " +
                PhoneDBApi.FLAG + " varchar(20), " +
                PhoneDBApi.TYPE + " varchar(20), " +
                PhoneDBApi.LOCATION + " varchar(20), " +
                PhoneDBApi.OPERATOR + " varchar(20)" +
                ");";

        Log.d(TAG, "Create: number table sql = \n" + numberSql);
        db.execSQL(numberSql);


        // Holds one space-padded fuzzy pinyin key per row, several rows for each process_name.
        String pinyinSql = "CREATE TABLE " + PhoneDBApi.PHONE_CONTACTS_PINYIN_TABLE + "(" +
                PhoneDBApi._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                PhoneDBApi.PROCESS_NAME + " varchar(20), " +
                PhoneDBApi.PY_NAME + " varchar(40)" +
                ");";

        Log.d(TAG, "Create: number table sql = \n" + pinyinSql);
        db.execSQL(pinyinSql);
    }

    /**
     * Makes no schema change, so tables created by an older version are kept exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() called with:  i = [" + oldVersion + "], i1 = [" + newVersion + "]");
    }

}
