/*
 * Drives the music query and play services of a logged-in app. Each test gets a service through
 * ServiceManager and calls it with an anonymous callback that records results as strings in a
 * local list. It then settles and asserts on that list. The query tests check that a keyword
 * search reports the matching album names, and that a search with no match still calls onResult,
 * with an empty list. The play tests first register media with Robolectric's ShadowMediaPlayer, so
 * that a remote URL and a local content URI can start; they also check pause and a song without a
 * URL.
 */
package com.dorbevan.aitelcomm.music.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorbevan.aitelcomm.music.bean.AlbumInfo;
import com.dorbevan.aitelcomm.music.bean.Keyword;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.framework.service.callback.AlbumQueryCallback;
import com.dorbevan.framework.service.callback.PlaybackCallback;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The music services other processes use, bound through the framework clients as they bind them. */
@RunWith(RobolectricTestRunner.class)
public class MusicServicesTest {
    /**
     * Robolectric's application context, passed to ServiceManager so each service is looked up
     * from the app under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The order matters: install, launch, privacy acceptance and the permission grant run
        // before login. The home screen asserted here is what login returns for the followed
        // activity, and every test starts from this logged-in state.
        AppHarness.install();
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        // The permission callback is empty, so the grant's result is not checked here.
        AppHarness.grantPermissions(splash, (a, i) -> { });
        assertNotNull("no home screen after login", AppLaunch.login(AppHarness.follow()));
    }

    /**
     * Runs one album search and returns the album names reported, or an "error <code>" entry on
     * failure. An empty list means no callback came within the settle window.
     */
    private List<String> searchAlbums(String text) throws Exception {
        com.dorbevan.framework.service.music.MusicQueryService query = (com.dorbevan.framework.service.music.MusicQueryService)
                ServiceManager.getService(app, HFService.HFServiceName.HFMusicQueryService);
        List<String> found = new ArrayList<>();
        Keyword keyword = new Keyword();
        keyword.setKeyword(text);
        // Both callback paths write to the same list, so the caller can tell an empty result from
        // an error only by the entry text.
        query.queryAlbum(keyword, new AlbumQueryCallback() {
            @Override
            public void onResult(List<AlbumInfo> albums) {
                for (AlbumInfo a : albums) {
                    found.add(a.getAlbumName());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                found.add("error " + errCode);
            }
        });
        // The answer arrives through the callback, so the list is read only after settling. A
        // reply later than 4000 leaves the list empty, and the assertion then fails instead of
        // blocking.
        AppHarness.settle(4000);
        return found;
    }

    @Test
    public void queryServiceSearchesXimalayaAlbums() throws Exception {
        // The list's toString must be exactly one name in brackets, so a second match or an error
        // entry also fails the test.
        List<String> found = searchAlbums("城市");
        assertEquals("[城市日记]", found.toString());
        // Uses contains rather than an emptiness check, so this passes whether the second search
        // yields no albums or an error entry.
        assertFalse(searchAlbums("没有这张专辑").contains("城市日记"));
    }

    @Test
    public void albumSearchWithoutResultAnswersTheCaller() throws Exception {
        // the server finds no album: the caller gets an empty list instead of waiting for ever
        com.dorbevan.framework.service.music.MusicQueryService query = (com.dorbevan.framework.service.music.MusicQueryService)
                ServiceManager.getService(app, HFService.HFServiceName.HFMusicQueryService);
        List<String> answers = new ArrayList<>();
        Keyword keyword = new Keyword();
        keyword.setKeyword("没有这张专辑");
        query.queryAlbum(keyword, new AlbumQueryCallback() {
            @Override
            public void onResult(List<AlbumInfo> albums) {
                // Records the count, not the names. The expected "[0 albums]" therefore proves
                // that onResult fired once with an empty list and that onError did not fire.
                answers.add(albums.size() + " albums");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                answers.add("error " + errCode);
            }
        });
        AppHarness.settle(4000);
        assertEquals("[0 albums]", answers.toString());
    }

    @Test
    public void playServicePlaysAndPauses() throws Exception {
        String url = "http://cdn.example/media/1001.wav";
        // Robolectric's ShadowMediaPlayer plays only data sources registered with media info. Here
        // the URL gets a 150000 ms duration and a 0 ms preparation delay, so it can prepare at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(150000, 0));
        com.dorbevan.framework.service.music.MusicPlayService player = (com.dorbevan.framework.service.music.MusicPlayService)
                ServiceManager.getService(app, HFService.HFServiceName.HFMusicPlayService);
        // Settles after getService so the service is reachable before play is called.
        AppHarness.settle(500);
        List<String> events = new ArrayList<>();
        // One callback serves both plays. Each event becomes a string in events, so the assertions
        // can test for membership.
        PlaybackCallback callback = new PlaybackCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(float progress, int position) {
            }

            @Override
            public void onError(int errCode) {
                events.add("error " + errCode);
            }

            // The test reads onSuccess as the acknowledgement of pause, so the "paused" check
            // depends on pause() leading to this call.
            @Override
            public void onSuccess(boolean isAudioFocus) {
                events.add("paused");
            }

            @Override
            public void onFinish(boolean isAudioFocus) {
                events.add("resumed");
            }

            @Override
            public void onStop(int code) {
                events.add("stop " + code);
            }
        };
        MusicInfo song = new MusicInfo();
        song.setSongName("晴天小路");
        song.setMusicUrl(url);
        player.play(song, false, callback);
        AppHarness.settle(1500);
        assertTrue(events.toString(), events.contains("start"));
        // pause() returns its own result at once; the callback's entry is checked separately after
        // settling.
        assertTrue(player.pause());
        AppHarness.settle(500);
        assertTrue(events.toString(), events.contains("paused"));

        // Cleared so that the "start" from the first song cannot satisfy the next check.
        events.clear();
        MusicInfo noUrl = new MusicInfo();
        noUrl.setSongName("无地址");
        player.play(noUrl, false, callback);
        AppHarness.settle(1000);
        // A song with a name but no URL must not reach onStart within 1000 of settling.
        assertFalse(events.toString(), events.contains("start"));
    }

    @Test
    public void playServicePlaysALocalTrackByItsContentUri() throws Exception {
        // Builds the MediaStore audio content URI for id 7. The same id goes into setMusicId, so
        // the song and the URI name one track.
        Uri track = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7);
        // The context-and-URI form of DataSource matches a content URI set on the player.
        // Registering it with a 200000 ms duration lets the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, track), new ShadowMediaPlayer.MediaInfo(200000, 0));
        com.dorbevan.framework.service.music.MusicPlayService player = (com.dorbevan.framework.service.music.MusicPlayService)
                ServiceManager.getService(app, HFService.HFServiceName.HFMusicPlayService);
        AppHarness.settle(500);
        List<String> events = new ArrayList<>();
        MusicInfo song = new MusicInfo();
        song.setSongName("本地歌曲");
        song.setMusicId(7);
        song.setMusicUrl(track.toString());
        player.play(song, false, new PlaybackCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onProgress(float progress, int position) {
            }

            @Override
            public void onError(int errCode) {
                events.add("error " + errCode);
            }

            @Override
            public void onSuccess(boolean isAudioFocus) {
            }

            @Override
            public void onFinish(boolean isAudioFocus) {
            }

            @Override
            public void onStop(int code) {
            }
        });
        AppHarness.settle(1500);
        // Only onStart counts as success; an error event would show up in the failure message.
        assertTrue(events.toString(), events.contains("start"));
    }
}
