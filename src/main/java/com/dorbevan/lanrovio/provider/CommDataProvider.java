package com.dorbevan.lanrovio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.dorbevan.lanrovio.provider.db.DatabaseHelper;
import com.dorbevan.lanrovio.provider.db.DbContext;

/**
 * 公共数据提供器
 *
 */
public class CommDataProvider extends ContentProvider {
    private DatabaseHelper dbHelper;
    private static final String TAG="CommDataProvider";
    private static final String TABLE_NAME="data";
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /* MATCH CODE */
    private static final int CODE_MULTIPLE = 100;
    private static final int CODE_SINGLE = 101;

    static {
        uriMatcher.addURI("com.dorbevan.common.data.provider", "data",
                CODE_MULTIPLE);
        uriMatcher.addURI("com.dorbevan.common.data.provider", "data/#",
                CODE_SINGLE);
    }

    /**
     *  OnCreate, Called when the provider is started.
     * @return ture if the provider was successfully loaded; false otherwise
     */
    @Override
    public boolean onCreate() {
        Context context=getContext();
        DbContext dbContext=new DbContext(context);
        // Creates a new helper object. Note that the database itself isn't opened until
        // something tries to access it, and it's only created if it doesn't already exist.
        dbHelper = new DatabaseHelper(dbContext);
        Log.d(TAG,"onCreate()");

        return (dbHelper!=null);
    }

    /**
     *  getType is called whenever the contentResolver tries to get the MIME type of a URI pattern provided
     * @param uri
     * @return string that descripts the MIME type of the URI. If the URI pattern is not recognized, returns "null".
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)){
            case CODE_MULTIPLE:
                return "vnd.android.cursor.dir/data";
            case CODE_SINGLE:
                return "vnd.android.cursor.item/data";
            default:
                return null;
        }
    }

    /**
     *
     * @param uri
     *     The URI to query. This will be the full URI sent by the client.
     * @param projection
     *    The list of columns to put into the cursor. If <pre>null</pre> all columns are
     *     included
     * @param selection
     *    A selection criteria to apply when filtering rows. If <pre>null</pre> then all rows are included.
     * @param selectionArgs
     *    You may include ?s in selection, which will be replaced by the values from selectionArgs, in order
     *     that they appear in the selection. The values will be bound as Strings
     * @param sortOrder
     *    How the rows in the cursor should be sorted. If <pre>null</pre> then the provider is free to
     *      define the sort order.
     *
     * @return  a cursor or <pre>null</pre>
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code=uriMatcher.match(uri);
        Log.d(TAG,"query. uri:["+uri+"], "+describeSelection(selection,selectionArgs)+", code:"+code);
        switch (code){
            case CODE_MULTIPLE:
            case CODE_SINGLE:{
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                qb.setTables(TABLE_NAME);
                if(code==CODE_SINGLE){
                    selection=DatabaseUtils.concatenateWhere(selection,"rowid=?");
                    selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs,new String[]{String.valueOf(ContentUris.parseId(uri))});
                }

                // Make the query.
                Cursor c = qb.query(
                        db,     // The database to query
                        projection, // The columns to return from the query
                        selection, // selection
                        selectionArgs, // selection arguments
                        null, // don't group the rows
                        null, // don't filter by row groups
                        sortOrder  // sort order
                );
                return c;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * insert(); inserts a new table row
     * @param uri  The content URI of the table
     * @param values A set of column_name/value pairs to add to the database.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code=uriMatcher.match(uri);
        Log.d(TAG,"insert. uri:["+uri+"], values:["+values+"], code:"+code);
        switch (code){
            case CODE_MULTIPLE:
            case CODE_SINGLE:
            {
                SQLiteDatabase db =dbHelper.getWritableDatabase();
                long rn=db.insert(TABLE_NAME,null,values);
                Log.d(TAG,"insert result="+rn);
                if(rn!=-1){
                    return ContentUris.withAppendedId(Uri.parse("content://com.dorbevan.common.data.provider/data"),rn);
                }
            }
            break;
            default:
                break;
        }
        return null;
    }

    /**
     *
     * @param uri The full {@link android.net.Uri} to query.
     * @param where the optional WHERE clause to apply when deleting.

     * @param selectionArgs The elements of the{@code selection} argument to replace.
     * @return always 0
     */
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int code=uriMatcher.match(uri);
        Log.d(TAG,"delete. uri:["+uri+"], "+describeSelection(where,selectionArgs)+", code:"+code);
        switch (code){
            case CODE_MULTIPLE:
            case CODE_SINGLE:{
                SQLiteDatabase db = dbHelper.getWritableDatabase();  // Open the database object for update.
                if(code==CODE_SINGLE){
                    where=DatabaseUtils.concatenateWhere(where,"rowid=?");
                    selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs,new String[]{String.valueOf(ContentUris.parseId(uri))});
                }
                int rn=db.delete(TABLE_NAME,where,selectionArgs);
                Log.d(TAG,"delete result="+rn);
            }
            break;
            default:
                break;
        }
        return 0;
    }

    /**
     *
     * @param uri  The {@link android.net.Uri} to query.
     * @param values A {@link android.content.ContentValues} object containing the columns to update.
     * @param where     An optional restriction to apply to rows when updating.
     * @param selectionArgs Replaces any placeholder variables in {@code where} with these values
     * @return  always 0
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int code=uriMatcher.match(uri);
        Log.d(TAG,"update. uri:["+uri+"], values:["+values+"], "+describeSelection(where,selectionArgs)+", code:"+code);
        switch (code){
            case CODE_MULTIPLE:
            case CODE_SINGLE:{
                SQLiteDatabase db = dbHelper.getWritableDatabase();  // Open the database object for update.
                if(code==CODE_SINGLE){
                    where=DatabaseUtils.concatenateWhere(where,"rowid=?");
                    selectionArgs=DatabaseUtils.appendSelectionArgs(selectionArgs,new String[]{String.valueOf(ContentUris.parseId(uri))});
                }
                int rn=db.update(TABLE_NAME,values,where,selectionArgs);
                Log.d(TAG,"update result="+rn);
            }
            break;
            default:
                break;
        }
        return 0;
    }

    private String describeSelection(String where,String[] selectionArgs){
        StringBuffer buffer=new StringBuffer();
        buffer.append("where:");
        buffer.append("[(");
        buffer.append(where);
        buffer.append(")->args:(");
        if(selectionArgs!=null){
            for(String arg:selectionArgs ){
                buffer.append(arg);
                buffer.append(",");
            }
        }
        buffer.append(")]");
        return buffer.toString();
    }

}
