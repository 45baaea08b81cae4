/*
 * Hosts SkillCenterFragment in a FragmentContainer and tells it, through the "is_from_main"
 * argument, whether the launching intent's action equals MainActivityNew.FROM_MAIN_TAG. onCreate
 * binds views and registers with EventBus. onDestroy unregisters and releases the ButterKnife
 * binding held in unbinder. The back key goes to the top page, and a RecordEvent that reports
 * recording closes the activity with a slide transition.
 */
package com.dorbevan.lanrovio;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.RecordEvent;
import com.dorbevan.lanrovio.page.SkillCenterFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.ActivityAdManager;

import de.greenrobot.event.EventBus;

public class SkillCenterActivity extends AIBaseActivity{

    private Unbinder unbinder;
    @BindView(R.id.fragment_container)
    FragmentContainer fragmentContainer;
    /**
     * Set once in onCreate from the intent action and then passed to the fragment.
     * TextUtils.equals accepts a null action without throwing.
     */
    private boolean fromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_skill_center);
        unbinder = ButterKnife.bind(this);

        EventBus.getDefault().register(this);

        String action = getIntent().getAction();
        fromMain = TextUtils.equals(action, MainActivityNew.FROM_MAIN_TAG);

        NodeFragmentBundle args = new NodeFragmentBundle();
        args.putBoolean("is_from_main", fromMain);

        // Passes 0 for both animation ids, unlike the slide resources the settings pages use.
        fragmentContainer.replaceFragment(SkillCenterFragment.class, args, 0, 0);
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
        // Same back-key rule as MyTraceActivity: a top page decides the result, and an empty
        // container falls through to super.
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
        ActivityAdManager.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears fragmentContainer through the generated binding. A second unbind would throw, and
        // onDestroy is its only caller here.
        unbinder.unbind();
    }

    /**
     * Only a RecordEvent whose isRecording() is true finishes the activity; any other is just
     * logged.
     */
    public void onEventMainThread(RecordEvent event) {
        Logger.info("AIBaseActivity", "onEventMainThread() SkillEvent");
        if (event.isRecording()){
            finish();
            overridePendingTransition(R.anim.slide_up,R.anim.slide_down);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
