/*
 * Hosts one settings page, chosen by the launching intent, inside a FragmentContainer, and passes
 * activity results back to the page on top. onCreate sets the status bar, inflates the layout,
 * looks up the container and only then dispatches, because each show method writes into that
 * container. Each show method replaces the container's content with one page class and the
 * slide-in-right and slide-out-right animations. Only the help page gets arguments. Results from
 * activities that those pages start arrive here first and are routed by request code and by the
 * type of the top page.
 */
package com.dorbevan.lanrovio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.page.AboutSetFragment;
import com.dorbevan.lanrovio.page.DialogueListFragment;
import com.dorbevan.lanrovio.page.HelpFragment;
import com.dorbevan.lanrovio.page.HudSetFragment;
import com.dorbevan.lanrovio.page.LabSetFragment;
import com.dorbevan.lanrovio.page.MoreFragment;
import com.dorbevan.lanrovio.page.MusicSetFragment;
import com.dorbevan.lanrovio.page.SkillSetFragment;
import com.dorbevan.lanrovio.page.TTSSpeakerListFragment;
import com.dorbevan.lanrovio.page.ThresholdSetFragment;
import com.dorbevan.lanrovio.page.VisualThemeSetFragment;
import com.dorbevan.lanrovio.page.WeChatSetFragment;
import com.dorbevan.lanrovio.navigation.ui.more.NaviSetFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import skin.support.utils.StatusBarUtils;

public class MoreFunctionActivity extends AIBaseActivity{

    private DebugSettingReceiver debugSettingReceiver=new DebugSettingReceiver();

    /**
     * Returns null until initFragmentContainer has run inside onCreate.
     */
    public FragmentContainer getFragmentContainer() {
        return fragmentContainer;
    }

    FragmentContainer fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_more);

        // Must come before dispatchFunction, because every show method dereferences
        // fragmentContainer.
        initFragmentContainer();

        dispatchFunction();
    }

    private void initFragmentContainer() {
        fragmentContainer = (FragmentContainer) findViewById(R.id.fragment_container);
    }

    // Opens the settings page selected by the "function" extra of the launching intent
    private void dispatchFunction(){
        Intent intent=getIntent();
        // A missing extra gives 0, which, like any value outside 1 to 10, reaches the default
        // branch, so no page is shown from here. For example, function=7 opens HelpFragment with
        // its url and title arguments.
        int function = intent.getIntExtra("function", 0);
        switch (function){
            case 1:
                showThresholdSet();
                break;
            case 2:
                showNaviSet();
                break;
            case 3:
                showMusicSet();
                break;
            case 4:
                showWeChatSet();
                break;
            case 5:
                showTtsSpeakerList();
                break;
            case 6:
                showVisualThemeSet();
                break;
            case 7:
                showHelp();
                break;
            case 8:
                showAboutSet();
                break;
            case 9:
                showLabSet();
                break;
            case 10:
                showHudSet();
                break;
            default:
                break;
        }
    }

    /**
     * Same pattern as the other show methods: the page class, null arguments, and the
     * slide-in-right and slide-out-right animation resources.
     */
    private void showThresholdSet() {
        fragmentContainer.replaceFragment(ThresholdSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showNaviSet() {
        fragmentContainer.replaceFragment(NaviSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showAboutSet() {
        fragmentContainer.replaceFragment(AboutSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showMusicSet() {
        fragmentContainer.replaceFragment(MusicSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showWeChatSet() {
        fragmentContainer.replaceFragment(WeChatSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showTtsSpeakerList() {
        fragmentContainer.replaceFragment(TTSSpeakerListFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showVisualThemeSet() {
        fragmentContainer.replaceFragment(VisualThemeSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showLabSet() {
        fragmentContainer.replaceFragment(LabSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showHelp() {
        // The help page is the only one given arguments: the page address and a title string under
        // the keys "url" and "title".
        NodeFragmentBundle params = new NodeFragmentBundle();
        params.putString("url", "https://mp.weixin.qq.com/s/tlr3DNL1J3NrPMbE2atP4g");
        params.putString("title", "帮助");
        fragmentContainer.replaceFragment(HelpFragment.class, params, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }
    private void showHudSet() {
        fragmentContainer.replaceFragment(HudSetFragment.class, null, R.anim.page_slide_in_right, R.anim.page_slide_out_right);
    }

    @Override
    protected void initStatusBar() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so the colour and the flag are set
        // only there. Every version still goes through StatusBarUtils.compatStatsusBar.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    /**
     * Picks background_default when isDark is true and background_default_foreground otherwise,
     * and keeps the light-status-bar flag in both cases. setSystemUiVisibility replaces the whole
     * flag set, so any other system UI flags are cleared.
     */
    public void setStatusBarDark(boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(isDark ? getResources().getColor(R.color.background_default) : getResources().getColor(R.color.background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing goes by request code first, then by the class of the top page. A result is
        // forwarded only if a page of the matching type is on top; otherwise it is only logged.
        switch (requestCode){
            // Request code 273 goes only to a TTSSpeakerListFragment on top.
            case 273:{
                NodeFragment top = fragmentContainer.getTopFragment();
                if (top instanceof TTSSpeakerListFragment) {
                    top.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // Request code 4369 goes only to a WeChatSetFragment on top.
            case 4369:{
                NodeFragment top = fragmentContainer.getTopFragment();
                if (top instanceof WeChatSetFragment) {
                    top.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            // Any other code goes to a SkillSetFragment, MoreFragment or DialogueListFragment on
            // top. The break after the SkillSetFragment call skips the two later checks. A null
            // top fails every instanceof test, so nothing is forwarded.
            default:{
                NodeFragment top = fragmentContainer.getTopFragment();
                if (top instanceof SkillSetFragment) {
                    top.onActivityResult(requestCode, resultCode, data);
                    break;
                }
                if (top instanceof MoreFragment) {
                    top.onActivityResult(requestCode, resultCode, data);
                }
                if (top instanceof DialogueListFragment) {
                    top.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // Logged for every result, whether or not it was forwarded.
        Logger.info("AIBaseActivity", "requestCode:" + requestCode + ",resultCode:" + resultCode);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
