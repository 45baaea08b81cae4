/*
 * Tests the shared preference stores. Two ContentProviderPreferences instances are backed by
 * CommDataProvider: one writes, the other reads and hears each change. An MmkvPreferences key must
 * read as absent after markKeyChanged and still notify its listener. A delete through a single
 * row's URI must remove only that row. Change listeners are checked only after AppHarness.idle,
 * since the test does not expect notifications to arrive at once.
 */
package com.dorbevan.aibase.data.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dorbevan.aibase.data.provider.DataContract;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.provider.CommDataProvider;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Settings one caller writes through the shared provider are read by another, which hears of the change. */
@RunWith(RobolectricTestRunner.class)
public class ContentProviderPreferencesTest {
    @Test
    public void sharedAcrossCallers() throws Exception {
        // Registers CommDataProvider under the authority that the preferences and
        // DataContract.CONTENT_URI resolve to. Without it the writes would reach no provider.
        Robolectric.setupContentProvider(CommDataProvider.class, "com.dorbevan.common.data.provider");
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderPreferences writer = new ContentProviderPreferences(app);
        // A separate instance on the same context stands for another caller, so the read has to go
        // through the provider.
        ContentProviderPreferences reader = new ContentProviderPreferences(app);
        List<String> changed = new ArrayList<>();
        // Only the reader is registered, so every key heard here proves that a write by the other
        // instance reached it.
        reader.registerListener(changed::add);

        writer.putString("city", "Hangzhou");
        writer.putInt("volume", 7);
        writer.putString("brightness", "high");
        // Lets queued work run so change notifications reach the listener before the checks.
        AppHarness.idle();

        assertEquals("Hangzhou", reader.readString("city", null));
        assertEquals(7, reader.readInt("volume", 0));
        // "high" cannot be read as an int, so readInt returns the caller's default of 5.
        assertEquals("not a number keeps the default", 5, reader.readInt("brightness", 5));
        assertEquals("absent", reader.readString("missing", "absent"));
        // Keys are heard once each, in the order they were written.
        assertEquals("[city, volume, brightness]", changed.toString());
    }

    @Test
    public void aClearedMmkvKeyIsHeard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        MmkvPreferences prefs = new MmkvPreferences(app);
        List<String> changed = new ArrayList<>();
        prefs.registerListener(changed::add);

        prefs.putString("home_new", "{}");
        // After markKeyChanged, the key reads as absent and the listener is told about it.
        prefs.markKeyChanged("home_new");
        AppHarness.idle();

        assertEquals("absent", prefs.readString("home_new", "absent"));
        assertEquals("[home_new]", changed.toString());
    }

    @Test
    public void aRowUriDeletesOnlyThatRow() throws Exception {
        Robolectric.setupContentProvider(CommDataProvider.class, "com.dorbevan.common.data.provider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", "city");
        // insert returns the URI of the new row, and that URI is used for the delete below.
        Uri city = resolver.insert(DataContract.DataColumns.CONTENT_URI, values);
        values.put("name", "volume");
        resolver.insert(DataContract.DataColumns.CONTENT_URI, values);

        // Deleting through the row URI with no selection must remove only the city row and keep
        // volume.
        resolver.delete(city, null, null);
        try (Cursor c = resolver.query(DataContract.DataColumns.CONTENT_URI, new String[] {"name"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("volume", c.getString(0));
        }
    }
}
