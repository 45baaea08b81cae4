/*
 * installQQMusic makes the package look installed to the package manager, with a launcher activity
 * and a bindable API service backed by a QQMusicHost. It is public static so MusicActivityTest can
 * reuse it. The test starts the app, installs the package, routes a song search command to the
 * music module, waits for the floating panel, and then checks which id the host was asked to play
 * and what the app's player holds.
 */
package com.dorbevan.lanrovio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dorbevan.lanrovio.AppHarness;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.voice.VoiceSteps;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.stubserver.QQMusicHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A song asked for by voice: the app connects QQ Music, searches it and plays what it finds there. */
@RunWith(RobolectricTestRunner.class)
public class QQMusicSearchTest {
    /** QQ Music is installed: its launcher screen and its API service. */
    public static QQMusicHost installQQMusic() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.qqmusic";
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        qq.versionCode = 9000;
        // installPackage alone does not make a launch intent resolve, so the starter activity and
        // a MAIN/LAUNCHER filter are added below.
        shadowOf(app.getPackageManager()).installPackage(qq);
        ComponentName starter = new ComponentName(qq.packageName, "com.tencent.qqmusic.activity.AppStarterActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(starter);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(starter, launcher);
        QQMusicHost host = new QQMusicHost();
        // The shadow returns host only to a bindService whose intent has this action and package;
        // the app's bind intent must match both, or the connection never comes up.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.tencent.qqmusic.third.api.QQMusicApiService")
                .setPackage(qq.packageName), new ComponentName(qq.packageName, "QQMusicApiService"), host);
        return host;
    }

    @Test
    public void songSearchConnectsQQMusicAndPlaysWhatItFinds() throws Exception {
        VoiceSteps.startApp(true);
        // Installed after the app has started: the connection is made when the command arrives,
        // not at startup.
        QQMusicHost host = installQQMusic();
        Application app = RuntimeEnvironment.getApplication();
        LocalRouter.with(app).route(app, RouterRequestBuilder.create(app).setPackage("com.dorbevan.lite").setModule("music")
                .setAction("music").addParam("type", "command").addParam("command", "com.dorbevan.music.searchAndPlay")
                .addParam("data", "{\"song\":\"夜车\"}"));
        AppHarness.settle(3000);
        assertNotNull("no floating panel", AppHarness.follow());
        AppHarness.settle(8000);
        // Exactly one play request to the host, for id 1002.
        assertEquals("[1002]", host.played().toString());
        assertEquals("夜车", MusicPlayListManager.getInstance().getCurrentMusic().getSongName());
        assertTrue(MusicPlayListManager.getInstance().isPlaying());
    }
}
