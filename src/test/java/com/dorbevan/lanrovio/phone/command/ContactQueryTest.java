package com.dorbevan.lanrovio.phone.command;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;

/** Contact query by voice: the cloud asks the app (native API) for "李雷"; the app answers with his number. */
@RunWith(RobolectricTestRunner.class)
public class ContactQueryTest {

    /** The phone's address book, as Android's contacts provider serves it. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.LABEL});
            c.addRow(new Object[]{"李雷", "138 0000 0000", Phone.TYPE_MOBILE, null});
            c.addRow(new Object[]{"韩梅梅", "13900000000", Phone.TYPE_MOBILE, null});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void queryByNameAnswersTheNumber() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        VoiceSteps.startApp(true);
        LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<>();
        BaseNode cloud = VoiceSteps.listen(answers, "input.dm.data");
        String answer = "";
        for (int i = 0; i < 60 && !answer.contains("13800000000"); i++) {
            if (i % 20 == 0) {
                // the address book changes: the app saves it (names as pinyin from its assets) and syncs it to the cloud
                RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Phone.CONTENT_URI, null);
                cloud.getBusClient().publish("native://com.dorbevan.phone.query.contacts", "{\"联系人\":\"李雷\",\"nlu\":{\"semantics\":"
                        + "{\"request\":{\"slots\":[{\"name\":\"联系人\",\"value\":\"李雷\"}]}}}}");
                AppHarness.settle(500);
                AppHarness.follow(); // the phone page the app brings to the front
            }
            AppHarness.settle(200);
            answer += answers.isEmpty() ? "" : answers.poll();
        }
        assertTrue(answer, answer.startsWith("native://com.dorbevan.phone.query.contacts") && answer.contains("13800000000")
                && !answer.contains("13900000000"));
    }
}
