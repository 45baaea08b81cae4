/*
 * Hosts MyTraceFragment in a FragmentContainer, gives the back key to the page on top, and closes
 * itself when a SleepEvent reports sleeping. onCreate binds views before registering with EventBus
 * and filling the container, since fragmentContainer stays null until ButterKnife.bind runs.
 * onDestroy undoes the EventBus registration. Closing on a sleep event and in onDestroy both use
 * the slide_up and slide_down transition.
 */
package com.dorbevan.lanrovio;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.SleepEvent;
import com.dorbevan.lanrovio.page.MyTraceFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.ui.ActivityAdManager;

import de.greenrobot.event.EventBus;

public class MyTraceActivity extends AIBaseActivity{

    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.layout_activity_my_trace);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        fragmentContainer.replaceFragment(MyTraceFragment.class);
    }

    @Override
    protected void initStatusBar() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skin.support.utils.StatusBarUtils.compatStatsusBar(getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a page is on top, its handleKeyDown result is returned as is, and the log line and
        // super call are skipped. With an empty container the key falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            NodeFragment top = fragmentContainer.getTopFragment();
            if (top != null)
                return top.handleKeyDown(keyCode, event);
        }
        Logger.info("AIBaseActivity", "onKeyDown keyCode:" + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only when the activity is finishing.
        ActivityAdManager.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        finish();
        overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
    }

    /**
     * EventBus calls this on the main thread for each SleepEvent posted while the activity is
     * registered. An event that is not sleeping is only logged.
     */
    public void onEventMainThread(SleepEvent event) {
        Logger.info("AIBaseActivity", "onEventMainThread() MyTraceEvent");
        if (event.isSleeping()){
            finish();
            overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
