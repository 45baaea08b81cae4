/*
 * Feeds hand-built Bundles to MsgParser and records what reaches the listeners. A tip bundle must
 * arrive through updateStatus as a TTS status, and a contact with no number must not reach onRoute
 * at all.
 */
package com.dorbevan.mirror.base;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.dorbevan.mirror.MsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * HUD page messages reach a widget under the callback name its version uses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsgParserTest {

    @Test
    public void ttsReachesAWidgetThatNamesItUpdateStatus() {
        // A one-slot array lets the anonymous listener write a result that the test can read
        // afterwards.
        final String[] got = {null};
        Bundle tip = new Bundle();
        tip.putString("info", "turn left");
        Bundle data = new Bundle();
        // The parser finds the text under "info" inside the "tip" bundle and reports it with
        // StatusType TTS, which gives "TTS:turn left".
        data.putBundle("tip", tip);
        MsgParser.parseStatusMsg(data, new MsgManager.StatusListener() {
            @Override
            public void updateStatus(MsgManager.StatusType type, String info) {
                got[0] = type + ":" + info;
            }
        });
        assertEquals("TTS:turn left", got[0]);
    }

    @Test
    public void contactWithoutNumberIsDropped() {
        final int[] calls = {0};
        Bundle data = new Bundle();
        // Only a name is set and no number, so any call to onRoute would fail the count check.
        data.putString("name", "Ann");
        MsgParser.parseTelInfoMsg(data, new MsgManager.TextListener() {
            @Override
            public void onRoute(String line1, String line2, String cmd1, String cmd2) {
                calls[0]++;
            }
        });
        assertEquals(0, calls[0]);
    }
}
