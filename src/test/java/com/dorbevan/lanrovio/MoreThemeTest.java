/*
 * Takes a fresh install through privacy consent, permissions and SMS login to the home screen. It
 * then opens the More page on its visual theme function and taps the second of the two listed
 * themes. After a two-second settle it checks that the stored visual theme is that entry's id.
 */
package com.dorbevan.lanrovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dorbevan.basepref.BasePrefProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud themes (More, visual theme page): a signed-in user's choice is accepted by the cloud and kept. */
@RunWith(RobolectricTestRunner.class)
public class MoreThemeTest {

    @Test
    public void signedInUserChoosesACloudTheme() throws Exception {
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertTrue(AppLaunch.login(AppHarness.follow()) instanceof MainActivityNew);

        // The "function" extra of 6 selects the visual theme page among the More page's functions.
        Activity page = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), MoreFunctionActivity.class).putExtra("function", 6));
        AppHarness.settle(2000);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Two items are expected from the cloud's theme list. Position 1 is the second theme,
        // whose id "role-002" the last assertion expects.
        assertEquals(2, list.getAdapter().getItemCount());
        AppHarness.tap(list.findViewHolderForAdapterPosition(1).itemView);
        AppHarness.settle(2000);
        assertEquals("role-002", BasePrefProvider.getVisualTheme(page));
    }
}
