/*
 * Puts one row into the old user table through the app's DAO before the app has started. It then
 * runs install, launch, consent and permissions. The account store must end up ready and holding
 * the row's values, the device phone preference must be set, and the next screen must not be the
 * login screen.
 */
package com.dorbevan.lanrovio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dorbevan.DbManager;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.common.db.model.AddressRecord;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An update from the version that kept the account in its database: the start moves the user into the new store. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAccountMigrationTest {

    @Test
    public void theOldDatabasesUserIsSignedInAfterTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AddressRecord old = new AddressRecord();
        // the old row's columns: user id, nickname, phone, avatar, email and token
        old.setName("u1001");
        old.setSubtitle("Lee");
        old.setFax("13900139000");
        old.setDescription("https://avatar.example/lee.png");
        old.setPostcode("lee@mail.example");
        old.setMemo("rmem-1001");
        // Inserted before AppHarness.install, so the row is already there when the start looks for
        // it.
        DbManager.getDaoSession(app).getUserDbModelDao().insert(old);

        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });

        MmkvAccountPreferences store = MmkvAccountPreferences.getInstance();
        // isReady being true shows the store was filled during the start, since no login took
        // place.
        assertTrue(store.isReady());
        // Each expected value is one of the seeded row's fields, read through the store getter the
        // migration maps it to.
        assertEquals("u1001", store.getToken());
        assertEquals("13900139000", store.getAccountId());
        assertEquals("rmem-1001", store.getPhone());
        // The device phone preference must carry the row's phone as well, not only the account
        // store.
        assertEquals("13900139000", AiBasePrefHelper.getDevicePhone(app));
        Activity next = AppHarness.follow();
        // The failure message shows which activity followed, including null.
        assertTrue(String.valueOf(next), next != null && !(next instanceof LoginActivity));
    }
}
