/*
 * Drives a voice post from end to end through bus commands. The enterSendMsg command must make the
 * square start speech recognition, which shows as "start" arriving in the asr queue. A recognition
 * result is then published, followed by the send command. The test waits for a row under the
 * user's masked number and checks that the cloud stub recorded an uploadVoice call. Tapping the
 * row's like field must change its count from "0" to "1", both on screen and in the cloud's item
 * data.
 */
package com.dorbevan.voicesquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.dorbevan.stubserver.CloudStub;
import com.dorbevan.voicesquare.activity.VoiceSquareActivity;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Voice square: "send a voice", the user speaks, "send": the post reaches the cloud and is listed; a like counts. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSquareSendTest {
    /**
     * The masked user name that the test's own post is expected to appear under.
     */
    private static final String ME = "138****8000";

    /**
     * Returns the first laid-out list row whose user_name text equals ME. It returns null while
     * the list is absent or no such row is shown yet.
     */
    private static View row(Activity square) {
        RecyclerView list = square.findViewById(R.id.content);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.user_name);
            if (name != null && ME.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The text of the like field in the ME row, or null if that row is not shown.
     */
    private static String likes(Activity square) {
        View row = row(square);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_like)).getText().toString();
    }

    @Test
    public void spokenPostIsSentListedAndLiked() throws Exception {
        VoiceSteps.startApp(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        Activity square = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), VoiceSquareActivity.class));
        View guide = square.findViewById(R.id.btn_to_square);
        if (guide != null) {
            AppHarness.tap(guide);
        }
        LinkedBlockingQueue<String> asr = new LinkedBlockingQueue<>();
        // The returned node publishes commands on the bus. Entries for asr.ctrl are collected in
        // asr, which the loop below checks for "start".
        BaseNode cloud = VoiceSteps.listen(asr, "asr.ctrl");
        cloud.getBusClient().publish("command://com.dorbevan.voicesquare.enterSendMsg", "{}");
        for (int i = 0; i < 30 && !asr.contains("start"); i++) {
            AppHarness.settle(100);
        }
        assertTrue("the square did not start listening", asr.contains("start"));
        // The recognised text is published on the speech result topic, and the settle that follows
        // gives the square time to take it before send is issued.
        cloud.getBusClient().publish("asr.speech.result", "{\"text\":\"大家好\",\"recordId\":\"r1\"}");
        AppHarness.settle(1000);
        cloud.getBusClient().publish("command://com.dorbevan.voicesquare.send", "{}");
        // Waits up to 60 times 100 ms for the sent post to be listed.
        for (int i = 0; i < 60 && row(square) == null; i++) {
            AppHarness.settle(100);
        }
        assertTrue(String.valueOf(CloudStub.uploads()), String.valueOf(CloudStub.uploads()).contains("uploadVoice"));
        assertEquals("0", likes(square));

        AppHarness.tap(row(square).findViewById(R.id.tv_like));
        // The like is counted asynchronously, so the test polls while the count still reads "0".
        for (int i = 0; i < 30 && "0".equals(likes(square)); i++) {
            AppHarness.settle(100);
        }
        assertEquals("1", likes(square));
        // Reads the item data back from the cloud to check that the like was stored there and not
        // only shown on screen.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://api.server.example/meebot/voice/item")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":0}")).build()).execute()) {
            String items = r.body().string();
            assertTrue(items, items.contains("\"likeCount\":1"));
        }
    }
}
