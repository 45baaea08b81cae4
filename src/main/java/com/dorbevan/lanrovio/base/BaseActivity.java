/*
 * Abstract base activity that sets up the status bar and skin compatibility, and sends hardware
 * key presses through a KeyEventLogic that calls back into the subclass's handleKeyEvent. While
 * resumed it points the volume keys at the music stream and reports resume and pause to the page
 * analysis service when one is available. Subclasses opt into screen on, screen off and
 * user-present callbacks by returning true from needsScreenReceiver; the receiver is then
 * registered in onCreate and unregistered in onDestroy.
 */
package com.dorbevan.lanrovio.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.debug.DebugSwitch;

public abstract class BaseActivity extends AppCompatActivity {
    private static final String logTag = "BaseActivity";
    private int previousVolumeStream;
    private BroadcastReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it runs before any framework or subclass setup for this
        // activity.
        DebugSwitch.checkEnabled();
        super.onCreate(savedInstanceState);
        Logger.d(logTag, "BaseActivity... onCreate");

        setupWindow();

        // With shouldInterceptKey fixed at false, onKeyUp always falls through to the default
        // key-up handling.
        keyEventLogic = new KeyEventLogic(this) {

            @Override
            public boolean handleKeyEvent(int keyCode, KeyEvent event) {

                return BaseActivity.this.handleKeyEvent(keyCode, event);
            }

            @Override
            public boolean shouldInterceptKey(int keyCode, KeyEvent event) {

                return false;
            }
        };
        // setLogTag writes a static field, so the last activity created sets the tag used by every
        // KeyEventLogic.
        keyEventLogic.setLogTag(logTag);

        // Queried during onCreate, so an override must answer from state that exists before the
        // subclass's own code after super.onCreate runs.
        if (needsScreenReceiver()) {
            registerScreenReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saves the stream in use so onPause can put it back, leaving volume keys on music only
        // while this activity is in front.
        previousVolumeStream = getVolumeControlStream();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().onPageResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setVolumeControlStream(previousVolumeStream);
        if (GlobalServices.getPageAnalyseService() != null)
            GlobalServices.getPageAnalyseService().onPagePause(this);
    }

    private KeyEventLogic keyEventLogic;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.d(logTag, "onKeyDown, keyCode" + keyCode);

        // A true result consumes the key; false falls through to super, so for example back still
        // reaches the default handling after the subclass has seen it.
        if (keyEventLogic != null && keyEventLogic.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyEventLogic != null && keyEventLogic.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Receives up, down and right at once, enter at most once per second, back, and left after its
     * short delay, or as up on a quick double press.
     */
    public abstract boolean handleKeyEvent(int keyCode, KeyEvent event);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
    }

    /**
     * The null check stops a second registration of the same receiver.
     */
    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        // Nulling the field lets a later register call create a fresh receiver.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * 每确立一个Activity，都将它的Window的属性设置为沉浸式状态，并且自动加入皮肤效果
     */
    protected void setupWindow() {
        // 6.0沉浸式状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the light-status-bar flag gives dark status icons over the
            // default background color.
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Runs on every API level, after the optional color setup above.
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    // Used for overriding default occurrence
    protected boolean needsScreenReceiver() {
        // Subclasses return true to get the onScreenOn, onScreenOff and onUserPresent callbacks.
        return false;
    }

    protected void onScreenOn() {

    }

    protected void onScreenOff() {

    }

    protected void onUserPresent() {

    }

    private class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // As an inner class the receiver calls this activity's hooks; actions other than the
            // three registered are ignored.
            if (intent != null) {
                String action = intent.getAction();
                Logger.v(logTag, "onReceive :" + action + " , " + BaseActivity.this);
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    onScreenOn();
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    onScreenOff();
                } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    onUserPresent();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.wtf(logTag, "=======> onTrimMemory, level=" + level, LogLevel.RELEASE);

    }

    /**
     * getActivity and getContext both return this activity, matching the two accessors BaseView
     * declares.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}
