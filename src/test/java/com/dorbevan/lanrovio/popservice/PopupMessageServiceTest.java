/*
 * Exercises the app's pop-up message service through two framework clients and records each
 * listener callback as a string in events. The first test binds, adds four pop-ups and checks the
 * arbitration order. The second adds two pop-ups before the bind can run and expects both to be
 * handled anyway.
 */
package com.dorbevan.lanrovio.popservice;

import static org.junit.Assert.assertEquals;

import com.dorbevan.framework.HudSystem;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService.HFServiceName;
import com.dorbevan.framework.service.popmsg.HFPopMsgService;
import com.dorbevan.framework.service.popmsg.PopMsgService;
import com.dorbevan.framework.service.popmsg.callback.PopMsgListener;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.popmsg.bean.PopupMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The framework client binds the app's pop-up service; one full-screen pop-up shows, others are busy or break in. */
@RunWith(RobolectricTestRunner.class)
public class PopupMessageServiceTest {
    /**
     * Shared log of callbacks in arrival order; every Recorder made by listener() appends here, so
     * each assertion compares the whole sequence.
     */
    private final List<String> events = new ArrayList<>();

    private Recorder listener() {
        return new Recorder();
    }

    /** Records for both clients' listener interfaces, which declare the same calls. */
    private class Recorder implements PopMsgListener, com.dorbevan.framework.service.popmsg.listener.PopMsgListener {
        @Override
        public void onShowPopMsg(PopupMessage msg) {
            events.add("show " + msg.getName());
        }

        @Override
        public void onClosePopMsg(PopupMessage msg, String action) {
            events.add("close " + msg.getName() + " " + action);
        }

        @Override
        public void onBusyPopMsg(PopupMessage msg, String code, String extra) {
            events.add("busy " + msg.getName() + " " + code + " " + extra);
        }
    }

    @Test
    public void arbitratesByPriority() throws Exception {
        AppHarness.install();
        PopMsgService client = (PopMsgService) ServiceManager.getService(RuntimeEnvironment.getApplication(), HFServiceName.HFPopMsgService);
        // Gives the client time to bind the service before any pop-up is added.
        AppHarness.settle(300);
        client.addPopMsg(new PopupMessage("navi", 2), listener());
        client.addPopMsg(new PopupMessage("music", 3), listener());
        client.addPopMsg(new PopupMessage("navi", 2), listener());
        client.addPopMsg(new PopupMessage("phone", 1), listener());
        AppHarness.settle(300);
        // Trace: navi (2) shows; music (3) is refused as busy with code other; the repeated navi
        // is refused with code self; phone (1) closes navi with action break and shows, so the
        // smaller number wins.
        assertEquals("[show navi, busy music other navi, busy navi self navi, close navi break, show phone]", events.toString());
    }

    @Test
    public void keepsEachPopupAddedBeforeTheBind() throws Exception {
        AppHarness.install();
        HFPopMsgService client = (HFPopMsgService) HudSystem.getService(RuntimeEnvironment.getApplication(), HFServiceName.HFPopMsgService);
        client.addPopMsg(new PopupMessage("navi", 2), listener());
        client.addPopMsg(new PopupMessage("music", 3), listener());
        // The looper only runs now, after both adds, so these events show the pop-ups added before
        // the bind were kept and delivered.
        AppHarness.settle(300);
        assertEquals("[show navi, busy music other navi]", events.toString());
    }
}
