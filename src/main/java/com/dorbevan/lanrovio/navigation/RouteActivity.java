/*
 * Hosts the route screen. On creation it initialises NaviEngine, wires the FragmentContainer into
 * the RoutePresenter and handles the launching intent, and onNewIntent handles each later intent
 * the same way. Every handled intent first resets the presenter and then takes at most one action:
 * opening the favourites page, cancelling the route, or setting the destination and pausing music.
 * A voice listener, registered in onResume through a weak reference, can close the screen; back
 * keys go to the top fragment or close the screen. onDestroy re-activates navigation when the
 * auto-navi preference is on, detaches the presenter and resumes music only if this instance
 * paused it.
 */
package com.dorbevan.lanrovio.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.ailbs.navi.NaviEngine;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.utils.NaviIntentUtils;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.mirror.HudManager;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.WeakReference;

public class RouteActivity extends AIBaseActivity {
    private static final String TAG = "RouteActivity";
    /**
     * Assigned in createPresenter and used by initViews, so createPresenter must run before
     * initViews; set to null in onDestroy, so no presenter call is valid after that.
     */
    private RoutePresenter presenter;
    private FragmentContainer fragmentContainer;
    /**
     * Records that this instance sent a pause request, so onDestroy sends the matching resume only
     * in that case.
     */
    private boolean musicPaused = false;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_route);
        NaviEngine.getInstance().init(NaviApplication.getMaApplication());
        Logger.d(TAG, "onCreate saveInstanceState:" + saveInstanceState);
        initViews();
        handleIntent(getIntent());
        if(ModuleRegistry.hasNaviControlModule()){
            ModuleRegistry.getNaviControlModule().onRouteCreated();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleIntent(getIntent());
    }

    private void initViews() {
        fragmentContainer = (FragmentContainer) findViewById(R.id.fragment_container);
        fragmentContainer.setActivity(this);
        presenter.setContainer(fragmentContainer);
        presenter.attachView(this);
    }

    private void handleIntent(Intent intent) {
        // The reset runs for every intent, even one that matches none of the branches below.
        resetNaviSession();
        // The checks are ordered, so an intent matching several kinds is handled only as the first
        // kind it matches.
        if (NaviIntentUtils.isEditSuggestIntent(intent)) {
            Logger.d(TAG, "handleIntent, isEditSuggestPageAction");
            presenter.openFavorPage("traffic_intent",intent.getStringExtra("keyword"));
        } else if (NaviIntentUtils.isFastNaviIntent(intent)){
            Logger.d(TAG, "handleIntent, continueNavi");
            presenter.cancelRoute();
        } else if(NaviIntentUtils.isInitNaviIntent(intent)){
            presenter.setDestinationName("user.click");
            musicPaused = true;
            setMusicPaused(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume. Outside debug mode onPause removes it again, so it only
        // fires while the screen is in front; in debug mode it stays registered until onDestroy.
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        presenter = new RoutePresenter();
        return presenter;
    }


    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {

        @Override
        public void onDialogStart(String sessionId) {

        }

        @Override
        public void onInputText(String text) {
            Logger.d(TAG, "onInput text==>" + text);
        }

        @Override
        public void onPartialText(String text) {
            Logger.d(TAG, "onOutput text==>" + text);
        }

        @Override
        public void onListWidget(String text) {
            Logger.d(TAG, "onListWidget content==>" + text);
        }

        @Override
        public void onDialogEnd(int reason) {
            // A reason of 0 keeps the screen open; any other value closes it.
            if (reason != 0) {
                finish();
            }
            Logger.d(TAG, "onDialogEnd reason==>" + reason);
        }

        @Override
        public void onVoiceStateChanged(boolean enable) {
            // Any change of voice state stops speech, closes the screen and, when a navi status
            // module is registered, tells it that navigation started.
            VoiceService.getInstance().stopAllSpeech();
            finish();
            if (ModuleRegistry.hasNaviStatusModule()) {
                ModuleRegistry.getNaviStatusModule().notifyNaviStart();
            }
        }
    };

    /**
     * The manager is given only this weak reference; the strong reference in dialogListener keeps
     * the listener alive for as long as the activity is.
     */
    private WeakReference<DefaultVoiceListener> dialogListenerRef = new WeakReference<DefaultVoiceListener>(dialogListener);


    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a top fragment, the back key's result is whatever that fragment returns;
            // without one, the screen closes. Other keys are only logged.
            NodeFragment top = fragmentContainer.getTopFragment();
            if (top != null) {
                return top.onFragmentKeyDown(keyCode, event);
            } else {
                goBack();
            }
        }
        Logger.d(TAG, "onCustomKeyDown keyCode:" + keyCode);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment top = fragmentContainer.getTopFragment();
            if (top != null) {
                return top.onFragmentKeyDown(keyCode, event);
            } else {
                goBack();
            }
        }
        Logger.d(TAG, "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        VoiceService.getInstance().stopAllSpeech();
        finish();
        Logger.d(TAG, "goBack ...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceMessageManager.getInstance().notifyDialogEnded(0);
        VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
        // Passing true re-activates the presenter only if the auto-navi preference is enabled.
        setNaviActive(true);
        presenter.detachView();
        presenter = null;
        // Resumes music only when an init-navi intent paused it, so other launches leave playback
        // alone.
        if(musicPaused){
            setMusicPaused(false);
        }
        Logger.d(TAG, "onDestroy ...");
    }

    private void setNaviActive(boolean active) {
        if (active) {
            if (BasePrefProvider.isAutoNaviEnabled(NaviApplication.getMaApplication())) {
                presenter.activate();
            }
        } else {
            presenter.deactivate();
        }
    }

    private void resetNaviSession() {
        presenter.reset();
    }


    private void setMusicPaused(final boolean pause) {
        // The request is posted to the main thread, so it runs after the caller returns rather
        // than inline.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "pauseMusic() called with: pause = [" + pause + "]");
                String type;
                if (pause) {
                    type = "pause_song_dialog";
                } else {
                    type = "resume_song_dialog";
                }
                try {
                    // Sends a "music" action with type pause_song_dialog or resume_song_dialog to
                    // the music provider in the "com.dorbevan.lite" process; an exception is
                    // caught and only printed, so it does not propagate into the activity.
                    LocalRouter.getInstance(NaviApplication.getMaApplication())
                            .route(NaviApplication.getMaApplication(),
                                    RouterRequestBuilder.obtain(NaviApplication.getMaApplication())
                                            .process("com.dorbevan.lite")
                                            .provider("music")
                                            .action("music")
                                            .data("type",type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.d(TAG, "onActivityResult(), requestCode:" + requestCode + ", resultCode:" + resultCode);
        // The result is passed to HudManager before its state is written into a fresh bundle.
        HudManager.getInstance().onActivityResult(requestCode, resultCode, intent);
        Bundle bundle = new Bundle();
        HudManager.getInstance().restoreState(bundle);
        super.onSaveInstanceState(bundle);
    }

}
