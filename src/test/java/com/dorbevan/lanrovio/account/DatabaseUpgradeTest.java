package com.dorbevan.lanrovio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.control.db.DaoMaster;
import com.dorbevan.control.db.UserDbModelDao;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * An update whose database has an older schema: the start upgrades it, keeping the stored user. Its own class, as
 * the app holds its database session in statics that only a fresh process (JVM) starts without.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void theUserKeepsTheirAccountWhenTheDatabaseSchemaIsUpgraded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the database as the previous schema version left it, holding the signed-in user
        File file = app.getDatabasePath("LanrovioLite.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(db, false);
        ContentValues row = new ContentValues();
        row.put("USER_ID", "u1001");
        row.put("PHONE", "13900139000");
        row.put("TOKEN", "rmem-1001");
        db.insert(UserDbModelDao.TABLENAME, null, row);
        db.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        db.close();

        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });

        MmkvAccountPreferences store = MmkvAccountPreferences.getInstance();
        assertEquals("u1001", store.getToken());
        assertEquals("13900139000", store.getAccountId());
        assertEquals("rmem-1001", store.getPhone());
        Activity next = AppHarness.follow();
        assertTrue(String.valueOf(next), next != null && !(next instanceof LoginActivity));
    }
}
