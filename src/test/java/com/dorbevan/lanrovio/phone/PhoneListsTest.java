/*
 * Checks the phone page's lists against stub contacts and call-log providers. It waits until the
 * app has saved the address book, then opens the page and expects the call log. After a contact
 * query is published on the voice bus, only the spoken name's numbers may show, each row with area
 * and operator text. Screen contents are read by joining the text of every TextView under the
 * window.
 */
package com.dorbevan.lanrovio.phone;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/** The phone page's lists: its call log when it opens, and the contacts a spoken name matches. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListsTest {
    /**
     * Name and number rows; one name has two numbers, so a name query must list both, and the last
     * row's number also appears in the call-log stub.
     */
    private static final Object[][] BOOK = {{"李雷", "13800000000"}, {"李雷", "13800000001"}, {"韩梅梅", "13900000000"}};

    /** Android's contacts provider; a number look-up (phones/filter/N) answers that number's contact only. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL});
            for (Object[] row : BOOK) {
                // A plain query returns the whole book; a phones/filter look-up returns only the
                // row whose number equals the URI's last segment, e.g. a filter path ending in
                // 13900000000 gives the single third row.
                if (!uri.getPath().contains("filter") || row[1].equals(uri.getLastPathSegment())) {
                    c.addRow(new Object[]{row[0], row[1], Phone.TYPE_MOBILE, null});
                }
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Android's call log: a call from 韩梅梅 and one to a number not in the book. */
    public static class CallLogs extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Extending Contacts reuses its no-op stubs. This query ignores its arguments and
            // returns the same two calls, one and two minutes old. The second has no cached name,
            // so only its number can show.
            MatrixCursor c = new MatrixCursor(new String[]{Calls.CACHED_NAME, Calls.NUMBER, Calls.DATE, Calls.TYPE});
            c.addRow(new Object[]{"韩梅梅", "13900000000", System.currentTimeMillis() - 60000, Calls.INCOMING_TYPE});
            c.addRow(new Object[]{null, "13700000000", System.currentTimeMillis() - 120000, Calls.OUTGOING_TYPE});
            return c;
        }
    }

    /**
     * Joins the text of every TextView under v, depth-first, each followed by a semicolon; views
     * that are neither TextViews nor groups add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + ";";
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Polls up to 40 times, 250 ms apart (about 10 seconds), until every part is on screen; it
     * returns the last texts even when a part never showed, so the caller's assertion message
     * shows what was there.
     */
    private static String waitFor(Activity a, String... parts) throws Exception {
        String shown = "";
        for (int i = 0; i < 40; i++) {
            AppHarness.settle(250);
            shown = texts(a.getWindow().getDecorView());
            boolean all = true;
            for (String part : parts) {
                all &= shown.contains(part);
            }
            if (all) {
                break;
            }
        }
        return shown;
    }

    @Test
    public void pagesListCallLogAndContacts() throws Exception {
        // Registers the stubs under the contacts and call-log authorities, so the app's resolver
        // queries reach them.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        Robolectric.setupContentProvider(CallLogs.class, "call_log");
        Application app = RuntimeEnvironment.getApplication();
        VoiceSteps.startApp(true);
        BaseNode cloud = VoiceSteps.listen(new LinkedBlockingQueue<>(), "input.dm.data");
        // the address book changes: the app saves it and syncs it to the voice cloud
        for (int i = 0; i < 60 && android.text.TextUtils.isEmpty(BasePrefProvider.getPhoneContactsMd5(app)); i++) {
            // The contacts change is signalled again at rounds 0, 20 and 40; up to 60 rounds of
            // 250 ms (about 15 seconds) are allowed for the saved hash to appear.
            if (i % 20 == 0) {
                app.getContentResolver().notifyChange(Phone.CONTENT_URI, null);
            }
            AppHarness.settle(250);
        }
        Activity phone = AppHarness.start(new Intent("ini_phone_page").setClass(app, PhoneActivity.class));
        String shown = waitFor(phone, "韩梅梅", "13700000000");
        assertTrue(shown, shown.contains("韩梅梅") && shown.contains("13700000000"));

        // The contact query carries the name both at the top level and as a slot in the request
        // semantics.
        cloud.getBusClient().publish("native://com.dorbevan.phone.query.contacts", "{\"联系人\":\"李雷\",\"nlu\":{\"semantics\":"
                + "{\"request\":{\"slots\":[{\"name\":\"联系人\",\"value\":\"李雷\"}]}}}}");
        shown = waitFor(phone, "13800000000", "13800000001");
        // The call-log-only number must be gone once the name's results replace the list.
        assertTrue(shown, shown.contains("13800000000") && shown.contains("13800000001") && !shown.contains("13700000000"));
        // each number's row shows its area and operator, from the app's number-location database
        ArrayList<View> number = new ArrayList<>();
        phone.getWindow().getDecorView().findViewsWithText(number, "13800000000", View.FIND_VIEWS_WITH_TEXT);
        // The row is the parent of the first view showing 13800000000; each text in it ends with
        // the semicolon that texts adds.
        String row = texts((View) number.get(0).getParent());
        assertTrue(row, row.contains("北京市;") && row.contains("中国移动;"));
    }
}
