/*
 * Home screen activity driven by a MainPresenter. onCreate builds the layout and the MainFragment
 * home page, then starts the presenter's voice, listener, push, login, OBD, update and ad work;
 * onStop and onDestroy undo it. Public methods take results back in: updateView refreshes the red
 * dots, the WeChat and music calls pass through to mainFragment, and the dialog and ad methods
 * fill the UI. Ad loading sends image work to background threads and joins the results with a
 * shared counter before touching the banner on the UI thread.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.drivinganalysis.DrivingManager;
import com.dorbevan.lanrovio.active.AppStateChecker;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.analytics.ActionRequests;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.AdvInfo;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.music.player.PlaybackManager;
import com.dorbevan.lanrovio.music.widget.MusicNetworkDialog;
import com.dorbevan.lanrovio.page.MainFragment;
import com.dorbevan.lanrovio.presenter.MainPresenter;
import com.dorbevan.lanrovio.ui.ActivityAdManager;
import com.dorbevan.lanrovio.ui.widget.CommonWithTitleDialog;
import com.dorbevan.lanrovio.view.ViewMarker;
import com.dorbevan.lanrovio.view.advbanner.AdvBannerView;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the home page (MainFragment: map, travel times, music, search, WeChat badge,
 * device banner), the skill centre and More entries with their red dots, and the ad banner. Actions:
 * OPEN_MORE opens More on top; OPEN_MAIN, from_login and query_new_rom just bring the home page.
 */
public class MainActivityNew extends AIBaseActivity implements ViewMarker {
    private static final String TAG = "MainActivityNew";
    public static final String FROM_MAIN_TAG = "FROM_MAIN";

    /**
     * Not assigned in this class; updateView dereferences all three, so they must be set before
     * the first onResume.
     */
    ImageView ivReddot;
    ImageView ivReddot2;
    ImageView ivReddot3;

    private MainPresenter mainPresenter;
    private MainFragment mainFragment;
    private AdvBannerView advBannerView;
    private Unbinder unbinder;
    /**
     * Starts at 0, so the first tap always opens More.
     */
    private long lastMenuClickTime;

    @Override
    protected BasePresenter createPresenter() {
        // Also kept typed as MainPresenter, which onCreate uses right after super.onCreate, so the
        // presenter must exist by then.
        mainPresenter = new MainPresenter(this);
        return mainPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        unbinder = ButterKnife.bind(this);
        advBannerView = findViewById(R.id.banner_adv);
        findViewById(R.id.iv_more).setOnClickListener(v -> openMore());
        findViewById(R.id.fl_skill_center).setOnClickListener(v -> openSkillCenter());
        // A new fragment on every create; replace drops any fragment already in fl_main_page, such
        // as one restored after recreation.
        mainFragment = new MainFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_page, mainFragment).commit();

        // commit is asynchronous, so mainFragment may not have its views yet while the presenter
        // starts up.
        mainPresenter.onViewAttached();
        mainPresenter.stopVoice();
        mainPresenter.resumeVoice();
        DrivingManager.getInstance().setContext(StartupTaskRunner.getApplication());
        DrivingManager.getInstance().start();
        mainPresenter.registerVoiceListener();
        mainPresenter.registerWeChatListener();
        mainPresenter.initPush();
        mainPresenter.validateLogin();
        mainPresenter.initObdFromPrefs();
        mainPresenter.requestVersionUpdate();
        mainPresenter.requestAdvInfo();
        com.dorbevan.lanrovio.webview.JsBridgeManager.getInstance().setActionListener(com.dorbevan.lanrovio.jsbridge.MeebotJsBridge.getInstance());
        // Covers DDS having initialised before this screen was created: the presenter gets
        // onDdsInitialized(true) at once.
        if (VoiceMessageManager.getInstance().getDdsInitialized()) {
            mainPresenter.onDdsInitialized(true);
        }
        handleAction(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent rather than the one that created the
        // activity.
        setIntent(intent);
        handleAction(intent);
    }

    private void handleAction(Intent intent) {
        // A null intent or action matches nothing; OPEN_MORE is the only action acted on, and any
        // other leaves the home page in front.
        String action = intent == null ? null : intent.getAction();
        Logger.i(TAG, "handleAction: " + action);
        if (TextUtils.equals("OPEN_MORE", action)) {
            openMore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Voice pauses here and is released in onStop; the dots are recomputed on every return to
        // this screen.
        mainPresenter.pauseVoice();
        updateView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mainPresenter.releaseVoice();
    }

    @Override
    protected void onDestroy() {
        mainPresenter.unregisterVoiceListener();
        mainPresenter.unregisterWeChatListener();
        mainPresenter.unregisterVoice();
        mainPresenter.onViewDetached();
        unbinder.unbind();
        super.onDestroy();
    }

    public boolean isAuthed() {
        return AppStateChecker.isEnableActive();
    }

    private void openMore() {
        // Taps within 1000 ms of the last launch are dropped, so taps at 0 and 600 ms open More
        // once; the time is stored only after a launch.
        if (System.currentTimeMillis() - lastMenuClickTime < 1000) {
            return;
        }
        startActivity(new Intent(this, MoreActivity.class));
        ActionRequests.reportEventI(StartupTaskRunner.getApplication());
        lastMenuClickTime = System.currentTimeMillis();
    }

    private void openSkillCenter() {
        Intent intent = new Intent(this, SkillCenterActivity.class);
        intent.setAction(FROM_MAIN_TAG);
        startActivity(intent);
    }

    /**
     * Red dots: ivReddot on More for a firmware update, ivReddot2 for the user score or the TTS
     * speaker guide, ivReddot3 on the skill centre for new Q&A.
     */
    public void updateView() {
        // The firmware dot needs both an available update and a connection to the last device. It
        // hides with INVISIBLE, keeping its layout space, while the other two dots use GONE.
        boolean showDot = GlobalServices.getFotaService().isUpdateAvailable()
                && GlobalServices.getBluetoothExtService().isConnectedToLastDevice();
        ivReddot.setVisibility(showDot ? View.VISIBLE : View.INVISIBLE);
        boolean showScore = PrefHelper.hasUserScore(StartupTaskRunner.getApplication())
                || PrefHelper.isTtsSpeakerGuideEnabled(StartupTaskRunner.getApplication());
        ivReddot2.setVisibility(showScore ? View.VISIBLE : View.GONE);
        ivReddot3.setVisibility(PrefHelper.hasNewQaMsg(StartupTaskRunner.getApplication()) ? View.VISIBLE : View.GONE);
    }

    public void playMusicWithNetworkCheck(MusicNetworkDialog.NetworkDialogListener listener,
                                          PlaybackManager.PlaybackListener playbackListener) {
        mainFragment.showNetworkDialog(listener, playbackListener);
    }

    public void onWeChatPlaying(WeChatIncomingMsgInfo info, int count) {
        // Sets the badge to 0 while a message plays.
        mainFragment.updateWeChatBadge(0);
    }

    public void onWeChatIncoming(WeChatIncomingMsgInfo info, int count) {
        mainFragment.updateWeChatMsgCount(info, count);
    }

    public void onWeChatMsgExit(int count) {
        mainFragment.updateWeChatBadge(count);
    }

    public void showVersionUpdateDialog(String title, String content, String packName) {
        // Posted to the UI thread, so any thread may call this; confirm opens the market details
        // page for this package, and cancel does nothing here.
        runOnUiThread(() -> ActivityAdManager.showDialog(this)
                .setTitleText(title)
                .setContentText(content)
                .setCancelText(getString(R.string.version_update_dialog_cancel))
                .setConfirmText(getString(R.string.version_update_dialog_update))
                .setCallback(new CommonWithTitleDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    }

                    @Override
                    public void onCancel() {
                    }
                }, true));
    }

    /**
     * Shows the ads whose picture is cached or downloads into the external cache, while each is
     * shown more often than clicked.
     */
    public void loadAdvPictures(List<AdvInfo> advInfoList) {
        if (advInfoList == null || advInfoList.isEmpty() || advBannerView == null) {
            return;
        }
        final List<File> images = new ArrayList<>();
        final List<AdvInfo> shown = new ArrayList<>();
        // Count of ads not yet resolved, held in an array so the lambdas can decrement it. Each
        // path below reports an ad once: cached, without URL, downloaded or failed.
        final int[] pending = {advInfoList.size()};
        for (final AdvInfo advInfo : advInfoList) {
            // The cache file is the ad id plus .jpg in the external cache dir, so a picture
            // downloaded once is reused later.
            final File cached = new File(getExternalCacheDir(), advInfo.getId() + ".jpg");
            BackgroundExecutor.getInstance().execute(() -> {
                if (cached.exists() || TextUtils.isEmpty(advInfo.getAdvImg())) {
                    // exists() is checked again, so an ad with an empty URL and no cached file
                    // reports null.
                    onAdvImage(advInfo, cached.exists() ? cached : null, images, shown, pending);
                } else {
                    advBannerView.download(advInfo.getAdvImg(), cached.getPath(), new AdvBannerView.DownloadListener() {
                        @Override
                        public void onSuccess(File file) {
                            onAdvImage(advInfo, file, images, shown, pending);
                        }

                        @Override
                        public void onError(Exception e) {
                            onAdvImage(advInfo, null, images, shown, pending);
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs on background and download threads; the images list is the lock for both lists and the
     * counter.
     */
    private void onAdvImage(AdvInfo advInfo, File image, List<File> images, List<AdvInfo> shown, int[] pending) {
        synchronized (images) {
            // An ad is kept only with a picture and more shows than clicks; for example, showTimes
            // 5 and clickNum 5 leaves it out.
            if (image != null && advInfo.getShowTimes() > advInfo.getClickNum()) {
                images.add(image);
                shown.add(advInfo);
            }
            // Only the last result goes on, and only if some ad was kept: with 3 ads the first two
            // calls return at 2 and 1, and the third, at 0, shows the banner.
            if (--pending[0] > 0 || shown.isEmpty()) {
                return;
            }
        }
        // No callback writes the lists after the count reaches 0, so the banner gets them
        // complete, with images and ads in matching order.
        runOnUiThread(() -> {
            advBannerView.setBannerInfo(images, shown);
            advBannerView.show(true);
        });
    }
}
