/*
 * Wraps a Context so database files live in a shared_prefs folder on app-specific external storage
 * when it is mounted, or under the internal files directory when it is not. Both
 * openOrCreateDatabase overloads get the file from getDatabasePath and open it directly with
 * SQLiteDatabase. Either one returns null when no file could be found or created, so callers must
 * handle a null database.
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

public class DbContext extends ContextWrapper {

    public DbContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // Stays empty if the chosen directory lookup gives null; the folder path is then
        // "/shared_prefs".
        String basePath="";
        // 获取sd卡状态
        if(! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // SD不存在或者不可读写时
            Log.e("CommonDBContext","sdcard not exist");
            File filesDir=getApplicationContext().getFilesDir();
            if(filesDir!=null){
                basePath=filesDir.getAbsolutePath();
            }
        }else{
            /*
             * 返回外部私有存储路径，不可用时返回null
             * */
            File externalFileDir=getApplicationContext().getExternalFilesDir(null);
            // getExternalFilesDir can return null even while storage is mounted, so the external
            // storage root is used instead.
            if(externalFileDir!=null){
                basePath=externalFileDir.getAbsolutePath();
            }else{
                //返回外部存储的绝对路径
                basePath=Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        // 创建数据库路径目录
        String dbDirStr=basePath+"/shared_prefs";
        File dbDir=new File(dbDirStr);
        // mkdirs creates every missing parent folder in one call.
        if(! dbDir.exists()){
            // 如果指定目录不存在，则创建多级目录
            dbDir.mkdirs();
        }

        // 返回一个文件，通过它打开数据库
        String dbPath=dbDirStr+File.separator+name;
        File dbFile=new File(dbPath);
        // An existing file is returned as is, so the stored rows are reused from one start to the
        // next.
        if(dbFile.exists()){
            return dbFile;
        }

        // 不存在，则创建该文件
        try {
            // Creates an empty file before opening, and SQLite treats a zero-length file as a new
            // database; null is returned when creation reports false or throws.
            boolean isSuccess=dbFile.createNewFile();
            if(isSuccess){
                Log.i("CommonDBContext","dbPath:"+dbPath + " create success");
                return dbFile;
            }
        }catch(IOException e){
            e.printStackTrace();
            Log.e("CommonDBContext","dbPath:"+dbPath + " create failed",e);
        }
        return null;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Both overloads resolve the location the same way; only the file from getDatabasePath
        // decides where the database lives.
        File dbPath=getDatabasePath(name);
        if(dbPath==null){
            Log.e("CommonDBContext","111.openOrCreateDatabase failed, dbPath is null ");
            return null;
        }
        Log.d("CommonDBContext","111.openOrCreateDatabase, dbPath:"+dbPath );
        return SQLiteDatabase.openOrCreateDatabase(dbPath,factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File dbPath=getDatabasePath(name);
        if(dbPath==null){
            Log.e("CommonDBContext","222.openOrCreateDatabase failed, dbPath is null ");
            return null;
        }
        Log.d("CommonDBContext","222.openOrCreateDatabase, dbPath:"+dbPath );
        return SQLiteDatabase.openOrCreateDatabase(dbPath,factory);
    }
}
