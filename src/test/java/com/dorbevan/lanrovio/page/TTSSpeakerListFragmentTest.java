/*
 * Opens MoreFunctionActivity with function 5 and searches the whole window for a TextView showing
 * one speaker's name. It allows up to 20 settles of 300 ms while the list loads.
 */
package com.dorbevan.lanrovio.page;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.MoreFunctionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TTS speakers: the settings page lists the speaker packs the voice cloud offers. */
@RunWith(RobolectricTestRunner.class)
public class TTSSpeakerListFragmentTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        AppHarness.launch();
        AppHarness.acceptPrivacy();
    }

    /**
     * Depth-first search from v. It returns true at the first TextView whose text equals the given
     * string, and false once every child has been visited without a match. contentEquals compares
     * the text as a CharSequence.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheCloudsSpeakers() throws Exception {
        Activity a = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 5));
        View root = a.getWindow().getDecorView();
        // The loop stops as soon as the name appears, so the wait is at most 20 × 300 = 6000 ms.
        // The assertion after it catches a name that never showed.
        for (int i = 0; i < 20 && !shows(root, "暖男小军"); i++) {
            AppHarness.settle(300);
        }
        assertTrue("free speaker listed", shows(root, "暖男小军"));
    }
}
