/*
 * Checks that a post uploaded by another user shows up in the voice square list. Each test starts
 * the app with voice enabled and makes every media file report a four-second length. It uploads a
 * post the way a phone would, opens VoiceSquareActivity and taps past the guide button if it is
 * shown. It then polls the list until a row shows the poster's masked number. The second test also
 * makes every avatarUrl from the item response fail to open in MediaPlayer, so the list has to
 * cope with sounds that cannot be played.
 */
package com.dorbevan.voicesquare;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.dorbevan.voicesquare.activity.VoiceSquareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Voice square list: a post another user sent to the cloud shows in the square's list. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSquareListTest {

    /**
     * Joins the user_name text of each child the RecyclerView has laid out, ending each with ';'.
     * A row without that TextView adds an empty entry, and rows scrolled out of view are not
     * included.
     */
    private static String rows(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.user_name);
            b.append(row instanceof TextView ? ((TextView) row).getText() : "").append(';');
        }
        return b.toString();
    }

    @Test
    public void anotherUsersPostIsListed() throws Exception {
        // Starts the app with voice enabled, as VoiceSteps sets it up.
        VoiceSteps.startApp(true);
        // the square plays each new post as it comes in
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // another user's phone sends a post, as the app's UploadVoiceRequest does
        new OkHttpClient().newCall(new Request.Builder().url("http://api.server.example/meebot/voice/uploadVoice")
                .header("phone", "13900001111").header("sex", "0").header("voiceLength", "4")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("voiceFile", "a.mp3",
                        RequestBody.create(MediaType.parse("audio/mp3"), new byte[]{1, 2, 3})).build()).build()).execute().close();

        // The square's page is opened only after the upload, so its first load can already include
        // the new post.
        Activity square = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), VoiceSquareActivity.class));
        View guide = square.findViewById(R.id.btn_to_square);
        // The guide button may not be shown. When it is, tapping it moves on to the list.
        if (guide != null) {
            AppHarness.tap(guide);
        }
        String rows = "";
        // Polls up to 50 times with 100 ms of settling each time. The list is looked up again on
        // every pass, because it may not exist yet. The number 13900001111 is expected to show as
        // 139****1111, with only the first three and last four digits kept.
        for (int i = 0; i < 50 && !rows.contains("139****1111"); i++) {
            AppHarness.settle(100);
            RecyclerView list = square.findViewById(R.id.content);
            rows = list == null ? "" : rows(list);
        }
        // Uses the collected rows as the failure message, so a failed run shows what the list did
        // contain.
        assertTrue(rows, rows.contains("139****1111"));
    }

    @Test
    public void aPostWhoseSoundCannotBeOpenedIsListedWithoutACrash() throws Exception {
        VoiceSteps.startApp(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        new OkHttpClient().newCall(new Request.Builder().url("http://api.server.example/meebot/voice/uploadVoice")
                .header("phone", "13900002222").header("sex", "0").header("voiceLength", "4")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("voiceFile", "b.mp3",
                        RequestBody.create(MediaType.parse("audio/mp3"), new byte[]{1, 2, 3})).build()).build()).execute().close();
        // the posts' sound files can't be opened on this phone
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("http://api.server.example/meebot/voice/item")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"id\":0}")).build()).execute()) {
            // Pulls every avatarUrl value out of the JSON text of the items response.
            Matcher m = Pattern.compile("\"avatarUrl\":\"([^\"]+)\"").matcher(r.body().string());
            while (m.find()) {
                // JSON may escape slashes as "\/", so they are restored before each URL is turned
                // into a data source. Preparing a MediaPlayer on any of those sources then throws
                // the IOException.
                ShadowMediaPlayer.addException(DataSource.toDataSource(m.group(1).replace("\\/", "/")), new IOException("unreadable"));
            }
        }

        Activity square = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), VoiceSquareActivity.class));
        View guide = square.findViewById(R.id.btn_to_square);
        if (guide != null) {
            AppHarness.tap(guide);
        }
        String rows = "";
        // Polls the same way as the first test, this time for 139****2222.
        for (int i = 0; i < 50 && !rows.contains("139****2222"); i++) {
            AppHarness.settle(100);
            RecyclerView list = square.findViewById(R.id.content);
            rows = list == null ? "" : rows(list);
        }
        assertTrue(rows, rows.contains("139****2222"));
    }
}
