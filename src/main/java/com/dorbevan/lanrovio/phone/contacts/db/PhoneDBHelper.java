/*
 * Creates and opens the SQLite database "phone.db" at version 1. onCreate builds three
 * autoincrement tables that each have a process_name column: contacts_name maps an original name
 * to it, contacts_number stores numbers with flag, type, location and operator, and
 * contacts_pinyin stores a pinyin string. onUpgrade only logs, so raising the version leaves
 * existing tables as they are.
 */
package com.dorbevan.lanrovio.phone.contacts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PhoneDBHelper extends SQLiteOpenHelper {

    private final String logTag = "PhoneDBHelper";

    public PhoneDBHelper(Context context) {
        // A null cursor factory means the default cursors are used.
        super(context, "phone.db", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String nameTable = "CREATE TABLE contacts_name("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "original_name varchar(20),"
                + "process_name varchar(20)" + ");";
        Log.d(logTag, "Create: name table sql = \n" + nameTable);
        sqLiteDatabase.execSQL(nameTable);

        String numberTable = "CREATE TABLE contacts_number("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "process_name varchar(20), "
                + "phone_number varchar(20), "
                + "flag varchar(20), "
                + "type varchar(20), "
                + "location varchar(20), "
                + "operator varchar(20)" + ")" + ";";
        Log.d(logTag, "Create: number table sql = \n" + numberTable);
        sqLiteDatabase.execSQL(numberTable);

        String pinyinTable = "CREATE TABLE contacts_pinyin("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "process_name varchar(20), "
                + "pinyin varchar(40)" + ")" + ";";
        Log.d(logTag, "Create: number table sql = \n" + pinyinTable);
        sqLiteDatabase.execSQL(pinyinTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // i is the old version and i1 the new one. No tables are altered or dropped.
        Log.d(logTag, "onUpgrade() called with:  i = [" + i + "], i1 = [" + i1 + "]");
    }
}
