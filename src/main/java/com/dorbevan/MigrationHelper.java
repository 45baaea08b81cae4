/*
 * A single shared instance copies each listed table that exists into a "_TEMP" copy. It then drops
 * and recreates all tables through DaoMaster. Finally it refills each copied table from its
 * temporary copy and drops that copy.
 */
package com.dorbevan;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.control.db.DaoMaster;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schema upgrade that keeps the rows of the given tables: they are copied aside, every table is
 * recreated, and the columns still present are copied back.
 */
public class MigrationHelper {
    private static final String TAG = "MigrationHelper";
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    @SafeVarargs
    public final void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<DaoConfig> kept = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            // Tables not yet in the database are skipped, so a newly added DAO just gets its empty
            // table.
            if (tableExists(db, config.tablename)) {
                // A leftover temp table is dropped first so the CREATE TABLE AS below does not
                // fail.
                db.execSQL("DROP TABLE IF EXISTS '" + config.tablename + "_TEMP'");
                db.execSQL("CREATE TABLE '" + config.tablename + "_TEMP' AS SELECT * FROM '" + config.tablename + "'");
                kept.add(config);
            }
        }
        // Only the tables copied above get rows back, so any table not passed in comes back empty.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        for (DaoConfig config : kept) {
            String temp = config.tablename + "_TEMP";
            List<String> columns = new ArrayList<>();
            // LIMIT 0 returns no rows, only the column names of the copied table.
            Cursor cursor = db.rawQuery("SELECT * FROM '" + temp + "' LIMIT 0", null);
            try {
                List<String> oldColumns = Arrays.asList(cursor.getColumnNames());
                // Only columns in both schemas are kept: old {_id, NAME} with new {_id, NAME, AGE}
                // copies "_id","NAME", and AGE takes its default.
                for (String column : config.allColumns) {
                    if (oldColumns.contains(column)) {
                        columns.add("\"" + column + "\"");
                    }
                }
            } finally {
                cursor.close();
            }
            // With no shared column no rows are copied, but the temp table is still dropped.
            if (!columns.isEmpty()) {
                String list = TextUtils.join(",", columns);
                db.execSQL("INSERT INTO '" + config.tablename + "' (" + list + ") SELECT " + list + " FROM '" + temp + "'");
            }
            db.execSQL("DROP TABLE '" + temp + "'");
            Logger.d(TAG, "migrated " + config.tablename + " columns:" + columns);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        // COUNT(*) always yields one row, and the table name is bound as an argument.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
