/*
 * Opens commonData.db at version 1. When the database is first created, it builds one table, data,
 * with an autoincrement _id plus text name and value columns.
 */
package com.dorbevan.lanrovio.provider.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CommonDBOpenHelper extends SQLiteOpenHelper {

	public static final String TAG = "CommonDBOpenHelper";

	private static final String CREATE_TABLE = "CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT )";

	/**
	 * Mutable statics read when the constructor runs, so a change only affects helpers built
	 * afterwards.
	 */
	public static String DATABASE_NAME = "commonData.db";
	public static int DATABASE_VERSION = 1;



	public static final String TABLE_NAME_DATA = "data";


	public CommonDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(TAG, "CommonDBOpenHelper()");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		Log.d(TAG, "onCreate()");
		try {
			// A failing CREATE is logged and swallowed, so onCreate returns normally without the
			// table.
			db.execSQL(CREATE_TABLE);
		} catch (SQLException e) {

			e.printStackTrace();
			Log.e(TAG, "db create failed", e);

		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Only logs; the schema is not changed on any version step.
		Log.d(TAG, "onUpgrade, oldVersion:" + oldVersion + " ,newVersion:" + newVersion);
	}
}
