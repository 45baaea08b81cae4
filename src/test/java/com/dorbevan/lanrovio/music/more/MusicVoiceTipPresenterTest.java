/*
 * Starts the app, plays an album by voice and waits for the floating panel. The test then asks for
 * the programme list, delivers six programmes as a result, reports page 2 of that list through the
 * widget context, and selects index 3. Each publish is followed by a settle, because each step
 * reads state the previous one left.
 */
package com.dorbevan.lanrovio.music.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.quavador.dui.BaseNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.LinkedBlockingQueue;

/** The voice tip's programme list, as the speech engine pages and picks in it over the floating panel. */
@RunWith(RobolectricTestRunner.class)
public class MusicVoiceTipPresenterTest {

    /** Six programmes, the second page (two of them) shown: the third has no row there, so nothing changes. */
    @Test
    public void programSelectOnAHalfPageKeepsPlaying() throws Exception {
        VoiceSteps.startApp(true);
        // Ids 1001 through 1012, each 150000 ms long, so the album can start before any list
        // command arrives.
        for (int id = 1001; id <= 1012; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
        BaseNode engine = VoiceSteps.listen(new LinkedBlockingQueue<>(), "speak");
        engine.getBusClient().publish("command://com.dorbevan.music.fm.searchAndPlay", "{\"album\":\"有声排行榜\"}");
        AppHarness.settle(3000);
        assertNotNull("no floating panel", AppHarness.follow());
        AppHarness.settle(8000);
        engine.getBusClient().publish("native://com.dorbevan.music.fm.program.get", "{}");
        AppHarness.settle(3000);
        // Builds a JSON array with a comma before each entry after the first. Entry i carries
        // title "节目" + i and extra.album.albumId i; for i = 2 that is
        // {"title":"节目2","extra":{"album":{"albumId":2}}}.
        StringBuilder six = new StringBuilder("[");
        for (int i = 1; i <= 6; i++) {
            six.append(i > 1 ? "," : "").append("{\"title\":\"节目").append(i).append("\",\"extra\":{\"album\":{\"albumId\":").append(i).append("}}}");
        }
        String content = six.append("]").toString();
        engine.getBusClient().publish("command://com.dorbevan.music.fm.program.result", "{\"content\":" + content + "}");
        AppHarness.settle(3000);
        // The page number is sent as the string "2", with the same six-item content as the result.
        engine.getBusClient().publish("context.widget.list", "{\"currentPage\":\"2\",\"content\":" + content + "}");
        AppHarness.settle(1000);
        engine.getBusClient().publish("command://com.dorbevan.music.fm.program.select", "{\"index\":\"3\"}");
        AppHarness.settle(3000);
        MusicPlayListManager player = MusicPlayListManager.getInstance();
        // Still the album's first song and still playing, so the out-of-range select left the
        // player alone.
        assertEquals("晴天小路", player.getCurrentMusic().getSongName());
        assertTrue(player.isPlaying());
    }
}
