/*
 * Context wrapper that moves database files: getDatabasePath maps every name to a file in a
 * shared_prefs folder. That folder sits under the app's external files directory when external
 * storage is mounted, and under internal files storage otherwise. The folder and an empty file are
 * created as needed. Both openOrCreateDatabase overloads open through that path, and they return
 * null instead of a database when the file cannot be made.
 */
package com.dorbevan.lanrovio.provider.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class CommonDBContext extends ContextWrapper {

    private static final String TAG = "CommonDBContext";

    /**
     * Appended to the chosen root, so a name like commonData.db ends up at
     * <root>/shared_prefs/commonData.db.
     */
    private static final String DB_PATH = "/shared_prefs";

    public CommonDBContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {

        boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // Stays empty if the chosen directory is null, and the folder then becomes the absolute
        // path /shared_prefs.
        String path = "";
        if (!sdExist) {
            Log.e(TAG, "sdcard not exist");
            File file = getApplicationContext().getFilesDir();
            if (file != null) {
                path = file.getAbsolutePath();
            }
        } else {
            File file = getApplicationContext().getExternalFilesDir(null);
            if (file != null) {
                path = file.getAbsolutePath();
            } else {
                // Falls back to the external storage root when the app-specific external directory
                // is unavailable.
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        File dirFile = new File(path + DB_PATH);
        if (!dirFile.exists()) {
            // The result of mkdirs is ignored; if the folder is still missing, createNewFile below
            // throws and null is returned.
            dirFile.mkdirs();
        }

        String dbPath = path + DB_PATH + File.separator + name;
        File dbFile = new File(dbPath);
        // An existing file is returned untouched; only a missing one is created, empty.
        if (!dbFile.exists()) {
            boolean isDBFileCreateSuccess = false;

            try {
                isDBFileCreateSuccess = dbFile.createNewFile();
                if (isDBFileCreateSuccess) {
                    Log.i(TAG, "dbPath:" + dbPath + " create success");
                }
            } catch (IOException e) {
                e.printStackTrace();

                Log.e(TAG, "dbPath:" + dbPath + " create failed", e);
            }

            if (!isDBFileCreateSuccess) {
                // Null signals failure; both open methods check for it instead of passing it on to
                // SQLiteDatabase.
                dbFile = null;
            }
        }

        return dbFile;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode is not used; the location comes only from getDatabasePath.
        File dbPath = getDatabasePath(name);
        SQLiteDatabase database = null;
        if (dbPath == null) {
            Log.e(TAG, "111.openOrCreateDatabase failed, dbPath is null ");
        } else {
            Log.d(TAG, "111.openOrCreateDatabase, dbPath:" + dbPath);
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
        }
        return database;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        File dbPath = getDatabasePath(name);
        SQLiteDatabase database = null;
        if (dbPath == null) {
            Log.e(TAG, "222.openOrCreateDatabase failed, dbPath is null ");
        } else {
            Log.d(TAG, "222.openOrCreateDatabase, dbPath:" + dbPath);
            // mode and errorHandler are not passed on, so opening works the same as in the
            // three-argument overload.
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
        }
        return database;
    }
}
