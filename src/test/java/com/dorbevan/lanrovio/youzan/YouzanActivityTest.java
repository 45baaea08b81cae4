package com.dorbevan.lanrovio.youzan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dorbevan.lanrovio.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop page (a plain stand-in for the shop service) tells the user it cannot be loaded and closes. */
@RunWith(RobolectricTestRunner.class)
public class YouzanActivityTest {

    @Test
    public void shopPageSaysItFailedAndCloses() throws Exception {
        AppHarness.install();
        Activity shop = AppHarness.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), YouzanActivity.class.getName())
                .putExtra("url", "https://h5.youzan.com/v2/tag/i3hl65z"));
        assertEquals("获取失败!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shop.isFinishing());
    }
}
