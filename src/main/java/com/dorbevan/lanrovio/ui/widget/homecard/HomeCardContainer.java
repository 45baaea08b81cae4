/*
 * Hosts the home card: a container holding seven card widgets, kept in childViews and shown one at
 * a time. Each show method calls hideOtherCards with its card's id, binds data and a listener,
 * then makes that card visible. The single-line and loading methods instead give way to a visible
 * template card, and the single-line method rewrites that card's title. showHomeCard and
 * hideHomeCard toggle the container itself and use wakeupActive to switch the voice module's
 * wakeup shortcut words once per show and hide cycle. setAvatarState animates the top logo by
 * posting one of three runnables after 100 ms, and stopAvatarAnimation cancels them.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.ShortcutWordModel;
import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.bean.TmplFilmConfirm;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.lanrovio.ui.adapter.AbstractTmplPageAdapter;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.modules.ModuleRegistry;

import java.util.ArrayList;
import java.util.List;

public class HomeCardContainer extends LinearLayout {
    /**
     * Order matters: isTmplShowing inspects only the first visible entry, and hideOtherCards walks
     * every entry.
     */
    private List<View> childViews = new ArrayList<>();
    private SingleMsgCardWidget singleCard;
    private DoubleMsgCardWidget doubleCard;
    private ConstraintLayout cardLayout;
    private ConstraintLayout rootLayout;
    private LoadingCardWidget loadingCard;
    private WeChatMsgCardWidget wechatCard;
    private ImageView topLogo;
    /**
     * The three runnables are created once so that removeCallbacks can cancel the exact instances
     * that were posted.
     */
    private SpeakingRunnable speakingRunnable;

    private ListeningRunnable listeningRunnable;
    private UnderstandingRunnable understandingRunnable;
    /**
     * Last frame animation taken from topLogo; it stays null until one of the runnables has run.
     */
    private AnimationDrawable animationDrawable;
    private TmplDefaultWidget tmplDefaultCard;
    private TmplListCardWidget tmplListCard;
    private TmpTwoLinelListCardWidget twoLineListCard;
    public HomeCardContainer(Context context) {
        this(context, null);
    }

    public HomeCardContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_card_base_layout, this);
        cardLayout = (ConstraintLayout) findViewById(R.id.cl_card);
        // A tap on the card area is handed to HomeCardManager.clickBack rather than handled here.
        cardLayout.setOnClickListener((v -> {
            HomeCardManager.getInstance().clickBack();
        }));
        rootLayout = findViewById(R.id.cl_card_base_root);
        topLogo = (ImageView) findViewById(R.id.top_logo);
        singleCard = (SingleMsgCardWidget) findViewById(R.id.card_single);
        doubleCard = (DoubleMsgCardWidget) findViewById(R.id.card_double);
        loadingCard = (LoadingCardWidget) findViewById(R.id.card_loading);
        wechatCard = (WeChatMsgCardWidget) findViewById(R.id.card_wechat);
        tmplListCard = findViewById(R.id.tmpl_list_pic);
        twoLineListCard = findViewById(R.id.tmpl_list_two_line);
        tmplDefaultCard = findViewById(R.id.tmpl_default);
        // Insertion order decides which visible card isTmplShowing checks first.
        childViews.add(singleCard);
        childViews.add(doubleCard);
        childViews.add(loadingCard);
        childViews.add(wechatCard);
        childViews.add(tmplDefaultCard);
        childViews.add(tmplListCard);
        childViews.add(twoLineListCard);
        initRunnables();
    }

    private void initRunnables() {
        listeningRunnable = new ListeningRunnable();
        speakingRunnable = new SpeakingRunnable();
        understandingRunnable = new UnderstandingRunnable();
    }

    /**
     * 只看第一个可见的卡片是否为话题卡片
     */
    public boolean isTmplShowing(){
        // The result depends only on the first visible card in list order. If singleCard and
        // tmplListCard were both visible, this returns false. Only the tmpl_list_pic and
        // tmpl_default ids count as a match.
        for (View childView : childViews){
            if(childView.getVisibility() == VISIBLE){
                return childView.getId() == R.id.tmpl_list_pic || childView.getId() == R.id.tmpl_default;
            }
        }
        return false;
    }

    /**
     * 显示单标题消息样式
     *
     * @param single 标题消息
     * @param clearAll 为true时即使话题卡片正在显示也强制显示
     */
    public boolean showSingleLineView(String single, boolean clearAll, SingleMsgCardWidget.OnSingleMsgClickListener listener) {
        Logger.i("HomeCardContainer", "showSingleLineView with: content = " + single + ", force = " + clearAll);

        //如果显示话题页面 不显示其他部分
        if(!clearAll && (tmplDefaultCard.getVisibility() == VISIBLE || tmplListCard.getVisibility() == VISIBLE || twoLineListCard.getVisibility() == VISIBLE)){
            Logger.i("HomeCardContainer", "showSingleLineView with: content = " + single + ", ignore " );
            if(isViewVisible(tmplDefaultCard)){
                tmplDefaultCard.updateTitle(single);
            }else if(isViewVisible(tmplListCard)){
                tmplListCard.updateTitle(single);
            }else if(isViewVisible(twoLineListCard)){
                twoLineListCard.updateTitle(single);
            }
            return false;
        }else{
            // Other cards are hidden first. The main background is applied with isWechat false, so
            // the top logo is visible under the single line.
            hideOtherCards(singleCard.getId());
            setHomeCardBackgroundMain(false);
            singleCard.setContent(single);
            singleCard.setOnSilgeClickListener(listener);
            singleCard.setVisibility(View.VISIBLE);
            return true;
        }

    }

    /**
     * 更新话题动态显示语句
     */
    public void updateTmplTitle(String single){
        Logger.i("HomeCardContainer", "updateTmplTitleView() called with: content = [" + single + "]");
        // Only the first visible template in this order is updated; with none visible the call
        // does nothing.
        if(isViewVisible(tmplDefaultCard)){
            tmplDefaultCard.updateTitle(single);
        }else if(isViewVisible(tmplListCard)){
            tmplListCard.updateTitle(single);
        }else if(isViewVisible(twoLineListCard)){
            twoLineListCard.updateTitle(single);
        }
    }

    private boolean isViewVisible(View view){
        return view.getVisibility() == VISIBLE;
    }

    /**
     * 显示多标题消息样式
     *
     * @param line1   第一行标题消息
     * @param line2   第二行标题消息
     */
    public void showDoubleLineView(String line1, String line2, DoubleMsgCardWidget
            .DoubleMsgClickListener listener) {
        String msg;
        // The branches differ only in what is logged. The card is shown either way, and an empty
        // line makes setContent1 or setContent2 keep that row's old words.
        if (!TextUtils.isEmpty(line1) && !TextUtils.isEmpty(line2)) {
            Logger.i("HomeCardContainer", msg =
                    "showDoubleLineView  ," + "content1===" + line1);
            Logger.i("HomeCardContainer", msg =
                    "showDoubleLineView  ," + "content2===" + line2);
        } else {
            Logger.i("HomeCardContainer", msg = "showDoubleLineView content is null");
        }
        setHomeCardBackgroundMain(false);
        hideOtherCards(doubleCard.getId());
        doubleCard.setContent1(line1);
        doubleCard.setContent2(line2);
        doubleCard.setOnClickDoubleListener(listener);
        doubleCard.setVisibility(VISIBLE);
    }

    /**
     * 显示加载消息样式
     *
     * @param title    标题消息
     */
    public void showLoadingView(String title,
            LoadingCardWidget.LoadingClickListener listener) {
        // Unlike showSingleLineView, there is no force flag: a visible template card always
        // suppresses the loading card. This path also leaves the background unchanged.
        if(tmplDefaultCard.getVisibility() == VISIBLE || tmplListCard.getVisibility() == VISIBLE || twoLineListCard.getVisibility() == VISIBLE){
            Logger.i("HomeCardContainer", "showLoadingView with: content = " + title + ", ignore " );
            return;
        }
        String msg;
        if (!TextUtils.isEmpty(title)) {
            Logger.i("HomeCardContainer", msg = "showLoadingView  ," + "content===" + title);
        } else {
            Logger.i("HomeCardContainer", msg = "showLoadingView content is null");
        }
        hideOtherCards(loadingCard.getId());
        loadingCard.setOnClickLoadingListener(listener);
        loadingCard.setContent(title);
        loadingCard.setVisibility(VISIBLE);
    }

    public void showTmplDefault(TmplDefault defaultTmpl, TmplDefaultWidget.OnQuitListener listener){
        hideOtherCards(tmplDefaultCard.getId());
        tmplDefaultCard.setOnClickListener(listener);
        tmplDefaultCard.bind(defaultTmpl);
        // Visibility is set only when the card is not already visible; data and listener are
        // rebound every time.
        if(tmplDefaultCard.getVisibility() != VISIBLE){
            tmplDefaultCard.setVisibility(VISIBLE);
        }
    }

    /**
     * The overload is picked by the listener type: this one fills the two-line list card, and the
     * one below fills the picture list card.
     */
    public <T> void showTmplList(TmplList<T> list, AbstractTmplPageAdapter<T> adapter, TmpTwoLinelListCardWidget.OnQuitListener listener, final PageCallbacks.PageCheckListener pageCheckListener){
        hideOtherCards(twoLineListCard.getId());
        twoLineListCard.setOnClickListener(listener);
        twoLineListCard.setDatas(list,adapter);
        twoLineListCard.setOnPageUserScrollerListener(pageCheckListener);
        if(twoLineListCard.getVisibility() != VISIBLE){
            twoLineListCard.setVisibility(VISIBLE);
        }
    }

    public <T> void showTmplList(TmplList<T> list, AbstractTmplPageAdapter<T> adapter, TmplListCardWidget.QuitListener listener,final PageCallbacks.PageCheckListener pageCheckListener){
        hideOtherCards(tmplListCard.getId());
        tmplListCard.setOnClickListener(listener);
        tmplListCard.setDatas(list,adapter);
        tmplListCard.setOnPageUserScrollerListener(pageCheckListener);
        if(tmplListCard.getVisibility() != VISIBLE){
            tmplListCard.setVisibility(VISIBLE);
        }
    }

    /**
     * 展示微信消息卡片
     * @param info 微信消息
     */
    public void showWechatCard(WeChatIncomingMsgInfo info, boolean isMain, WeChatMsgCardWidget.ExitListener listener) {
        Logger.i("HomeCardContainer", "showWechatCard");
        hideOtherCards(wechatCard.getId());
        // Passing true gives the main background with the top logo hidden while the WeChat card is
        // shown.
        setHomeCardBackgroundMain(true);
        wechatCard.setCardWeChatInfo(info, isMain);
        wechatCard.setOnExitListener(listener);
        wechatCard.setVisibility(View.VISIBLE);
    }

    /**
     * The container is hidden only when the WeChat card is visible. wakeupActive is not changed
     * here, so the wakeup shortcuts are restored by the next hideHomeCard.
     */
    public void hideWechatCard() {
        if (wechatCard.getVisibility() == View.VISIBLE) {
            Logger.i("HomeCardContainer", "hideWechatView sucess");
            this.setVisibility(View.GONE);
            wechatCard.setVisibility(View.GONE);
        } else {
            Logger.i("HomeCardContainer", "hideWechatView fail");
        }
    }

    public void showQASingleLine(String content, boolean handsFree, boolean isEmptyMsg, QACardWidget.OnQAActionListener listener) {
        Logger.i("HomeCardContainer", "showQAView single line.");
    }

    public void showQADoubleLine(String content, String content2, boolean handsFree, boolean isEmptyMsg, QACardWidget.OnQAActionListener listener){
        Logger.i("HomeCardContainer", "showQAView double line.");
    }

    public void startQACountDown(){
        Logger.i("HomeCardContainer", "startQACountDown ...");
    }
    public void showTmplFilmConfirm(TmplFilmConfirm tmpl, TmplFilmConfirmCardWidget.OnFilmConfirmListener listener){
    }
    public void clearFilmConfirm(){
    }
    public void hideFilmConfirm(){
    }

    /**
     * Every listed card whose id differs from the given one is set to GONE. An id matching no card
     * hides all seven, and views outside childViews are never touched.
     */
    public void hideOtherCards(int id) {
        for (View v : childViews) {
            if (v.getId() != id && v.getVisibility() == VISIBLE) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True between a showHomeCard and the next hideHomeCard that leaves the container hidden. It
     * makes wakeup pause once per show and resume once per hide, however often either is called.
     */
    private boolean wakeupActive = false;

    public void hideHomeCard() {
        String msg;
        //判断微信是否显示
        if (wechatCard.getVisibility() == VISIBLE) {
            msg = "hideHomeCard fail ," +
                    "because of wechat is showing.";
        } else {
            setVisibility(GONE);
            msg = "hideHomeCard ...";
        }
        Logger.i("HomeCardContainer", msg);
        // For example, after showHomeCard, a hide blocked by WeChat keeps wakeupActive true; a
        // later successful hide calls addShortcuts once and clears the flag.
        if (wakeupActive && isHomeCardHidden()) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().addShortcuts(ShortcutWordModel.getWakeupWords());
            }
            wakeupActive = false;
        }
    }

    public void showHomeCard() {
        Logger.i("HomeCardContainer", "showHomeCard ...");
        this.setVisibility(View.VISIBLE);
        // The guard makes repeated showHomeCard calls set the wakeup shortcuts only on the first
        // call of each cycle.
        if (!wakeupActive) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().setShortcuts(ShortcutWordModel.getWakeupWords());
            }
            wakeupActive = true;
        }
    }

    public boolean isHomeCardHidden() {
        return getVisibility() != VISIBLE;
    }

    public void setHomeCardBackground(boolean isEmptyMsg) {
        topLogo.setVisibility(GONE);
        // The logo is always hidden here; isEmptyMsg only chooses the night background over the
        // regular one.
        rootLayout.setBackgroundResource(isEmptyMsg ? R.drawable.ic_home_card_night : R.drawable.ic_home_card);
    }

    public void setHomeCardBackgroundMain(boolean isWechat) {
        Logger.i("HomeCardContainer", "setHomeCardBackgroundMain() called with: isWechat = [" +
                isWechat + "]");

        topLogo.setVisibility(isWechat ? GONE : VISIBLE);
        rootLayout.setBackgroundResource(R.drawable.bg_main_dialog_xiaomi);
    }

    public void setAvatarState(String state) {
        // Stopping first cancels any runnable still pending from an earlier state, so it cannot
        // replace the image for the new state later.
        stopAvatarAnimation();
        if (topLogo == null) {
            return;
        }
        // state must not be null, since a switch on a null String throws NullPointerException.
        // Unknown states only stop the pending runnables.
        switch (state) {
            case "avatar.listening":
                //正在倾听
                Logger.i("HomeCardContainer", "is listening");
                topLogo.postDelayed(listeningRunnable, 100);
                break;
            case "avatar.speaking":
                //正在讲话
                Logger.i("HomeCardContainer", "is speaking");
                topLogo.postDelayed(speakingRunnable, 100);
                break;
            case "avatar.understanding":
                //正在理解
                Logger.i("HomeCardContainer", "is understanding");
                topLogo.postDelayed(understandingRunnable, 100);
                break;
            default:
                break;
        }

        // This restarts the animation that stopAvatarAnimation just stopped, so the old frames
        // keep playing during the 100 ms delay until the posted runnable swaps the image.
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    public void stopAvatarAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (topLogo == null) {
            return;
        }
        if (speakingRunnable != null) {
            topLogo.removeCallbacks(speakingRunnable);
        }
        if (listeningRunnable != null) {
            topLogo.removeCallbacks(listeningRunnable);
        }
        if (understandingRunnable != null) {
            topLogo.removeCallbacks(understandingRunnable);
        }

    }

    /**
     * Unlike the other two runnables, this one first calls stopAvatarAnimation, which also cancels
     * any pending speaking or listening runnable.
     */
    private class UnderstandingRunnable implements Runnable {

        @Override
        public void run() {
            if (topLogo == null) {
                return;
            }
            stopAvatarAnimation();
            topLogo.setImageResource(R.drawable.anim_understanding);
            if (topLogo.getDrawable() != null) {
                // The cast requires the anim_understanding resource to load as an
                // AnimationDrawable; the same holds for the speaking and listening resources
                // below.
                animationDrawable = (AnimationDrawable) topLogo.getDrawable();
                animationDrawable.start();
            }
        }
    }

    private class SpeakingRunnable implements Runnable {

        @Override
        public void run() {
            if (topLogo == null) {
                return;
            }
            topLogo.setImageResource(R.drawable.anim_speaking);
            if (topLogo.getDrawable() != null) {
                animationDrawable = (AnimationDrawable) topLogo.getDrawable();
                animationDrawable.start();
            }
        }
    }

    private class ListeningRunnable implements Runnable {

        @Override
        public void run() {
            if (topLogo == null) {
                return;
            }
            topLogo.setImageResource(R.drawable.anim_listening);
            if (topLogo.getDrawable() != null) {
                animationDrawable = (AnimationDrawable) topLogo.getDrawable();
                animationDrawable.start();
            }
        }
    }


}
