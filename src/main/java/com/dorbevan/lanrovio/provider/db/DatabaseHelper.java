/*
 * Opens the SQLite file named by databaseName through the given Context, and on first creation
 * adds a table named data with an autoincrement _id and text name and value columns.
 */
package com.dorbevan.lanrovio.provider.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Public and non-final, so reassigning either field before a helper is built changes which
     * file and schema version it opens.
     */
    public static  String databaseName="commonData.db";
    public static  int databaseVersion=1;

    public DatabaseHelper(Context context){
        super(context, databaseName, null, databaseVersion);
        Log.d("CommonDBOpenHelper",  "CommonDBOpenHelper()");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("CommonDBOpenHelper","onCreate()");
        // A failed CREATE is only logged, so onCreate still returns normally.
        try{
            String sql="CREATE TABLE data"
                    +"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    +" name TEXT,"
                    +" value TEXT )";
            db.execSQL(sql);
        }catch (SQLException e){
            e.printStackTrace();
            Log.e("CommonDBOpenHelper","db create failed", e );
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so raising databaseVersion leaves the existing table as it is.
        Log.d("CommonDBOpenHelper","onUpgrade, oldVersion:"+oldVersion+" ,newVersion:"+newVersion);
    }
}
