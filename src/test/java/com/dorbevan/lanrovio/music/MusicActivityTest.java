/*
 * Each test walks the real path from splash, privacy, permissions and login to the home screen's
 * music entry, then taps a tab and works on that tab's list. setUp registers the twelve remote
 * media URLs the stubbed catalogue points at. Store stands in for the platform media store in the
 * local-song test. first scrolls a list until a row with the wanted title is bound, because only
 * on-screen rows exist as children. The network tabs rely on the stub server's data.
 */
package com.dorbevan.lanrovio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.AppLaunch;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.stubserver.QQMusicHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The music screen from the home screen's music entry: an album or a station tapped on its tabs plays. */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {
    @Before
    public void setUp() throws Exception {
        AppHarness.install();
        // Ids 1001 through 1012, each 150000 ms long with no preparation delay, so any catalogue
        // track can start.
        for (int id = 1001; id <= 1012; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://cdn.example/media/" + id + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(150000, 0));
        }
    }

    /** From the home screen's music entry to the music screen, with its tab's list laid out. */
    private RecyclerView open(int tab, int list) throws Exception {
        // Each call goes through the full launch and login, so open is meant to run once per test.
        Activity splash = AppHarness.launch();
        AppHarness.acceptPrivacy();
        AppHarness.grantPermissions(splash, (a, i) -> { });
        Activity home = AppLaunch.login(AppHarness.follow());
        assertNotNull("no home screen after login", home);
        AppHarness.tap(home.findViewById(R.id.tv_music));
        Activity music = AppHarness.follow();
        // Fails early if the music entry opened some other screen.
        assertEquals(MusicActivity.class, music.getClass());
        AppHarness.settle(3000);
        AppHarness.tap(music.findViewById(tab));
        AppHarness.settle(3000);
        // Looked up by id on the music activity; it is null if the tab does not hold a view with
        // that id.
        return music.findViewById(list);
    }

    /** The row whose first entry is the title, as the user finds it by swiping the list up. */
    private static TextView first(RecyclerView rows, String title) {
        // Up to 20 passes. Each pass checks the tv_1 text of every bound row, then scrolls down
        // half the list's height and idles so newly visible rows get bound. If the height is 0 the
        // scroll does nothing and the passes repeat on the same rows. After 20 passes it throws.
        for (int turn = 0; turn < 20; turn++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = rows.getChildAt(i).findViewById(R.id.tv_1);
                if (t != null && title.equals(t.getText().toString())) {
                    return t;
                }
            }
            rows.scrollBy(0, rows.getHeight() / 2);
            AppHarness.idle();
        }
        throw new AssertionError("no row starting with " + title);
    }

    /** The device's media store, as its scanner left it: one song and one clip of a minute. */
    public static class Store extends ContentProvider {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Media._ID, Media.TITLE, Media.ALBUM, Media.ARTIST, Media.DURATION, Media.DATA});
            c.addRow(new Object[]{1, "夜路", "专辑", "歌手", 185400, "/sdcard/Music/yelu.mp3"});
            c.addRow(new Object[]{2, "提示音", "专辑", null, 60999, "/sdcard/Music/ding.mp3"});
            return c;
        }

        /**
         * Only query matters here; onCreate reports success and the other operations do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void localSongPlaysAndMinuteClipsStayOut() throws Exception {
        // "media" is the media store's authority, so the app's media store queries reach Store. It
        // is registered before open so the local list loads from it.
        Robolectric.setupContentProvider(Store.class, "media");
        // The local file gets its own MediaInfo so the player can prepare it; its duration matches
        // the Store row.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/yelu.mp3"), new ShadowMediaPlayer.MediaInfo(185400, 0));
        RecyclerView rows = open(R.id.title4, R.id.recycler_view_local);
        // With both Store rows returned, two children means the 60999 ms clip was dropped and the
        // second child is the list's end row.
        assertEquals("one song and the list's end", 2, rows.getChildCount());
        TextView song = rows.getChildAt(0).findViewById(R.id.tv_music_name);
        assertEquals("夜路", song.getText().toString());
        AppHarness.tap(rows.getChildAt(0));
        AppHarness.settle(3000);
        assertEquals("/sdcard/Music/yelu.mp3", MusicPlayListManager.getInstance().getCurrentMusic().getMusicUrl());
        assertTrue(MusicPlayListManager.getInstance().isPlaying());
    }

    @Test
    public void qqMusicTabConnectsAndPlaysASingersSongs() throws Exception {
        // Installs the package and binds QQMusicHost before the screen opens, so the tab finds the
        // service when it connects.
        QQMusicHost host = QQMusicSearchTest.installQQMusic();
        RecyclerView rows = open(R.id.title2, R.id.rv_rank);
        // The connect button sits outside the list, so it is found from the root view.
        AppHarness.tap(rows.getRootView().findViewById(R.id.btn_go_qplay));
        AppHarness.settle(5000);
        TextView singer = rows.getChildAt(0).findViewById(R.id.tvName);
        assertEquals("林一", singer.getText().toString());
        AppHarness.tap(rows.getChildAt(0).findViewById(R.id.ivMusicPic));
        AppHarness.settle(5000);
        // played() lists the ids the host was asked to play; this List toString shows exactly one,
        // 1001.
        assertEquals("[1001]", host.played().toString());
        assertEquals("晴天小路", MusicPlayListManager.getInstance().getCurrentMusic().getSongName());
        assertTrue(MusicPlayListManager.getInstance().isPlaying());
    }

    @Test
    public void ximalayaAlbumPlays() throws Exception {
        AppHarness.tap(first(open(R.id.title1, R.id.recycler_view_xmly), "城市日记"));
        AppHarness.settle(3000);
        MusicInfo now = MusicPlayListManager.getInstance().getCurrentMusic();
        assertEquals("晴天小路", now.getSongName());
        assertTrue(MusicPlayListManager.getInstance().isPlaying());
    }

    @Test
    public void radioTabListsNewsAndPlaysAStation() throws Exception {
        RecyclerView rows = open(R.id.title3, R.id.recycler_view_fm);
        // Called only for its assertion: it throws if the news row never appears, and its result
        // is not used.
        first(rows, "早间新闻");
        AppHarness.tap(first(rows, "通勤路上"));
        AppHarness.settle(3000);
        // the station's tracks (Ximalaya's one-key listening) now make the play list
        assertNotNull(MusicPlayListManager.getInstance().getCurrentMusic());
        assertTrue(MusicPlayListManager.getInstance().isPlaying());
    }
}
