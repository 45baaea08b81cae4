/*
 * Sends voice commands straight to PhoneCommandObserver.onCall on a phone page opened after
 * install, launch, privacy consent and granted permissions. It then checks the chosen contact, the
 * location text and whether confirming starts an ACTION_CALL intent. setUp empties the recorded
 * activity starts, so placedCall sees only what the commands start.
 */
package com.dorbevan.lanrovio.phone.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.phone.PhoneActivity;
import com.dorbevan.modules.ModuleRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Calling by voice: the DUI's phone.call command picks the contact, phone.dial_confirm places the call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCommandObserverTest {
    private Application app;
    private Activity phone;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        // the user allows what the app asks for; at the end the phone part copies its number-location database
        AppHarness.grantPermissions(splash, (a, i) -> { });
        phone = AppHarness.start(new Intent(app, PhoneActivity.class));
        // Drains every activity start recorded so far; the empty loop body is intended.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened before the phone page
        }
    }

    /**
     * Pops recorded starts until one has ACTION_CALL and returns it, or null once the queue runs
     * out; starts before it are discarded.
     */
    private Intent placedCall() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_CALL.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void callThenConfirmDialsTheNumber() throws Exception {
        // the cloud knows no area for the number ("未知"): the confirm page looks it up in the app's location.db
        PhoneCommandObserver.onCall("com.dorbevan.phone.call",
                "{\"extra\":\"{\\\"name\\\":\\\"李雷\\\",\\\"phone\\\":\\\"13800000000\\\",\\\"location\\\":\\\"未知\\\"}\"}");
        AppHarness.settle(300);
        // The payload's extra field is itself a JSON string holding name, phone and location; the
        // module's current contact comes from it.
        assertEquals("李雷", ModuleRegistry.getPhoneModule().getCurrentContact().getName());
        // The location sent is unknown, so the area shown must come from the app's own number
        // lookup.
        assertEquals("北京市", ((TextView) phone.findViewById(R.id.tv_location)).getText().toString());

        PhoneCommandObserver.onCall("com.dorbevan.phone.dial_confirm", "{}");
        AppHarness.settle(300);
        // Confirming dials the chosen number as a tel: URI and closes the page.
        assertEquals("tel:13800000000", placedCall().getDataString());
        assertTrue(phone.isFinishing());
    }

    @Test
    public void numberWithoutKnownPrefixShowsNoArea() throws Exception {
        PhoneCommandObserver.onCall("com.dorbevan.phone.call",
                "{\"extra\":\"{\\\"name\\\":\\\"韩梅梅\\\",\\\"phone\\\":\\\"01012345678\\\",\\\"location\\\":\\\"未知\\\"}\"}");
        AppHarness.settle(300);
        assertEquals("韩梅梅", ((TextView) phone.findViewById(R.id.tv_contacts)).getText().toString());
        // The lookup finds no area for this number, so the location text is empty while the name
        // still shows.
        assertEquals("", ((TextView) phone.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void confirmWithoutNumberPlacesNoCall() throws Exception {
        // This payload has no extra and so no number; the confirm that follows must start no call.
        PhoneCommandObserver.onCall("com.dorbevan.phone.call", "{\"name\":\"韩梅梅\"}");
        AppHarness.settle(300);
        PhoneCommandObserver.onCall("com.dorbevan.phone.dial_confirm", "{}");
        AppHarness.settle(300);
        assertNull(placedCall());
    }
}
