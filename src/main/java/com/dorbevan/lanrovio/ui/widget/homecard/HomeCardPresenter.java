/*
 * Routes requests for home-screen cards (single-line and two-line messages, loading, template
 * lists, film confirmation, WeChat messages and Q&A prompts) to a HomeCardContainer, and wraps
 * each caller's listener so that quitting also hides the card and stops speech. The field source
 * is the shared state: the template shows set it, and hideHomeCard clears it. It decides whether a
 * single-line message only retitles a showing template, and whether quitting speaks an exit prompt
 * before speech is stopped. A main-looper Handler runs the delayed hides and speech stops. Q&A
 * confirm, cancel and quit actions also go to the navigation control module when one is
 * registered.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.bean.TmplFilmConfirm;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.common.page.PageCallbacks;
import com.dorbevan.lanrovio.ui.adapter.AbstractTmplPageAdapter;
import com.dorbevan.lanrovio.ui.adapter.TmplListNormalPageAdapter;
import com.dorbevan.lanrovio.ui.adapter.TmplListPicPageAdapter;
import com.dorbevan.lanrovio.ui.adapter.TmplListTextPageAdapter;
import com.dorbevan.lanrovio.utils.VoiceAudioUtils;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.modules.ModuleRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCardPresenter {

    /**
     * Log tag, also used by the nested TmplListListener.
     */
    private static final String TAG = "HomeCardPresenter";

    private final HomeCardContainer container;
    /**
     * Bound to the main looper, so delayed runnables run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scene of the template now shown; null or empty means no template is showing. It is set by
     * showTmplDefault, both list bindings and showFilmConfirm, and reset to "" by hideHomeCard.
     */
    private String source;

    public HomeCardPresenter(HomeCardContainer container) {
        this.container = container;
    }


    public void showSingleCard(String text,
                               boolean speakText,
                               final SingleMsgCardWidget.OnSingleMsgClickListener listener) {
        Logger.d(TAG, "showSingleCard");
        // This method needs the card to be visible already; while it is hidden the text is
        // dropped.
        if (container.getVisibility() != View.VISIBLE){
            Logger.d(TAG, "showSingleCard ignore because home card not show");
            return;
        }
        // While a template is showing, the message never replaces it; the text becomes the
        // template title only when source is non-empty.
        if (container.isTmplShowing()) {
            Logger.d(TAG, "showSingleCard ignore because hide");
            if (!TextUtils.isEmpty(source)) {
                container.updateTmplTitle(text);
            }
            return;
        }
        // The wrapper hides the card through quitCard before the caller hears onQuitClick, so the
        // caller sees the card already gone.
        boolean b = container.showSingleLineView(text, speakText,
                new SingleMsgCardWidget.OnSingleMsgClickListener() {
                    @Override
                    public void onContentClick() {
                        if (listener != null) {
                            listener.onContentClick();
                        }

                    }

                    @Override
                    public void onQuitClick() {
                        quitCard();
                        if (listener != null) {
                            listener.onQuitClick();
                        }

                    }
                });
        // The container reports through b whether it accepted the view; the card is shown only
        // when b is true.
        if (b) {
            Logger.d(TAG, "showSingleLineView with: content = " + text + ", b = " + (b));
            showHomeCard();
        }

    }

    public void showDoubleLineCard(String txt1,
                                   String txt2,
                                   final DoubleMsgCardWidget.DoubleMsgClickListener listener) {
        Logger.d(TAG, "showDoubleLineCard");
        // There is no visibility guard here, unlike showSingleCard: the card is made visible first
        // and then filled.
        showHomeCard();
        container.showDoubleLineView(txt1, txt2, new DoubleMsgCardWidget.DoubleMsgClickListener() {
            @Override
            public void onClick(String clickText) {
                // The clicked text is spoken before the caller is told, but only when it is
                // non-empty and a voice module is registered.
                speakText(clickText);
                if (listener != null) {
                    listener.onClick(clickText);
                }
            }

            @Override
            public void onQuit() {
                quitCard();
                if (listener != null) {
                    listener.onQuit();
                }

            }
        });

    }

    public void showLoadingCard(String text) {
        Logger.d(TAG, "showLoadingCard");
        // Same guards as showSingleCard, but a showing template is left untouched.
        if (container.getVisibility() != View.VISIBLE){
            Logger.d(TAG, "showSingleCard ignore because home card not show");
            return;
        }
        if (container.isTmplShowing()) {
            Logger.d(TAG, "showSingleCard ignore because hide");
            return;
        }
        showHomeCard();
        container.showLoadingView(text, new LoadingCardWidget.LoadingClickListener() {
            @Override
            public void onQuit() {
                quitCard();
            }

            // Clicking the loading view does nothing; only quit has an effect.
            @Override
            public void onClick() {

            }
        });
    }

    public void showTmplDefault(TmplDefault tmpl) {
        Logger.d(TAG, "showTmplDefault");
        // Recording source here makes a later quitCard speak the exit prompt.
        source = tmpl.getSource();
        showHomeCard();
                container.showTmplDefault(tmpl, new TmplDefaultWidget.OnQuitListener() {
                    @Override
                    public void onQuit() {
                        quitCard();
                    }
                });
    }

    public void showTmplListPic(TmplList<TmplListPicItem> tmpl,
                                final TmplListListener<TmplListPicItem> listener) {
        Logger.d(TAG, "showTmplListPic");
        // The same listener goes both to the adapter for item callbacks and to bindTmplList for
        // scene and quit handling.
        AbstractTmplPageAdapter<TmplListPicItem> adapter = new TmplListPicPageAdapter(container.getContext(), listener);
        bindTmplList(tmpl, adapter, listener);
    }

    public void showTmplListNormal(TmplList<TmplListNormalItem> tmpl,
                                   final TmplListListener<TmplListNormalItem> listener) {
        Logger.d(TAG, "showTmplListNormal");
        AbstractTmplPageAdapter<TmplListNormalItem> adapter = new TmplListNormalPageAdapter(container.getContext(), listener);
        bindTmplList(tmpl, adapter, listener);
    }

    public void showTmplListText(TmplList<TmplListTextItem> tmpl,
                                 final TmplListListener<TmplListTextItem> listener) {
        Logger.d(TAG, "showTmplListText");
        AbstractTmplPageAdapter<TmplListTextItem> adapter = new TmplListTextPageAdapter(container.getContext(), listener);
        // The text variant uses the two-line binding, which differs only in the quit listener type
        // given to the container.
        bindTmplTwoLineList(tmpl, adapter, listener);
    }

    /**
     * Order matters: source is stored before setScene, so the listener sees this template's scene,
     * and the card is made visible before the container gets its adapter. listener is dereferenced
     * at setScene, so it must not be null even though onQuit checks it.
     */
    private <T> void bindTmplList(TmplList<T> tmpl,
                                  AbstractTmplPageAdapter<T> adapter,
                                  final TmplListListener<T> listener) {
        source = tmpl.getSource();
        listener.setScene(source);
        showHomeCard();
        // The adapter gets its data before the container receives it, so the first page has
        // content when shown.
        adapter.setData(tmpl.getDatas(), listener);
        // The listener goes in again as the last argument, for the container's page callbacks.
        container.showTmplList(tmpl, adapter, new TmplListCardWidget.QuitListener() {
            @Override
            public void onQuit() {
                quitCard();
                if (listener != null) {
                    listener.onQuit();
                }
            }
        }, listener);

    }

    private <T> void bindTmplTwoLineList(TmplList<T> tmpl,
                                         AbstractTmplPageAdapter<T> adapter,
                                         final TmplListListener<T> listener) {
        source = tmpl.getSource();
        listener.setScene(source);
        showHomeCard();
        adapter.setData(tmpl.getDatas(), listener);
        // Same flow as bindTmplList, but with the two-line widget's quit listener.
        container.showTmplList(tmpl, adapter, new TmpTwoLinelListCardWidget.OnQuitListener() {
            @Override
            public void onQuit() {
                quitCard();
                if (listener != null) {
                    listener.onQuit();
                }
            }
        }, listener);

    }

    public void showFilmConfirm(TmplFilmConfirm tmpl, final TmplFilmConfirmCardWidget.OnFilmConfirmListener listener) {
        Logger.d(TAG, "showFilmConfirm");
        source = tmpl.getSource();
        showHomeCard();
        container.showTmplFilmConfirm(tmpl, new TmplFilmConfirmCardWidget.OnFilmConfirmListener() {
            @Override
            public void onPay() {
                Logger.d(TAG, "onGo2Pay");
                // After pay, the card hides itself 4000 ms later, and that hide also clears
                // source. Nothing in this class removes the posted runnable, so it acts on
                // whatever card is visible when it fires.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideHomeCard();
                    }
                }, 4000); //延时四秒关闭
                if (listener != null) {
                    listener.onPay();
                }
            }

            @Override
            public void onQuit() {
                quitCard();
                if (listener != null) {
                    listener.onQuit();
                }

            }
        });

    }

    public void showWechatCard(WeChatIncomingMsgInfo data,
                               boolean msgReceived,
                               final WeChatMsgCardWidget.ExitListener listener) {
        Logger.d(TAG, "showWechatCard");
        // The card is shown whatever its current visibility, and source is left as it is.
        showHomeCard();
        container.showWechatCard(data, msgReceived, new WeChatMsgCardWidget.ExitListener() {
            @Override
            public void onExit() {
                // Exit does not call quitCard: the card stays, and the navigation control module
                // only has WeChat mode switched on.
                setWeChatMode();
                if (listener != null) {
                    listener.onExit();
                }
            }
        });
    }

    public void showQAView(String text,
                           boolean isShowCmd,
                           final boolean showConfirm,
                           final boolean hideAfter,
                           final QACardWidget.OnQAActionListener listener) {
        Logger.d(TAG, "showQAView content:" + text + ",isShowCmd:" + isShowCmd);
        showHomeCard();
        // For each action the card is hidden first if hideAfter is set, then the navigation
        // control module gets the matching confirm, cancel or quit, and the caller's listener is
        // called last.
        container.showQASingleLine(text, isShowCmd, showConfirm, new QACardWidget.OnQAActionListener() {
            @Override
            public void onConfirm() {
                // hideAfter is captured final, so the choice is fixed when the card is built, not
                // when it is clicked.
                if (hideAfter) {
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().confirm();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (hideAfter) {
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().cancel();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onQuit() {
                if (hideAfter) {
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().quit();
                }
                if (listener != null) {
                    listener.onQuit();
                }
            }
        });

    }

    public void showQAViewTwoLines(String line1,
                                   String line2,
                                   boolean isShowCmd,
                                   final boolean showConfirm,
                                   final boolean hideAfter,
                                   final QACardWidget.OnQAActionListener listener) {
        Logger.d(TAG, "showQAView line_1:" + line1 + ",line_2:" + line2 + ",isShowCmd:" + isShowCmd);
        showHomeCard();
        // The two-line twin of showQAView, with the same hide-then-navi-then-caller order for each
        // action.
        container.showQADoubleLine(line1, line2, isShowCmd, showConfirm, new QACardWidget.OnQAActionListener() {
            @Override
            public void onConfirm() {
                if (hideAfter) {
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().confirm();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (hideAfter) {
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()) {
                    ModuleRegistry.getNaviControlModule().cancel();
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onQuit() {
                if (hideAfter){
                    hideHomeCard();
                }
                if (ModuleRegistry.hasNaviControlModule()){
                    ModuleRegistry.getNaviControlModule().quit();
                }
                if (listener!=null){
                    listener.onQuit();
                }
            }
        });

    }

    public void startQAConfirmCutDown(){
        Logger.d(TAG,"startQAConfirmCutDown");
        // The countdown runs with no visibility check, unlike the pause and resume methods below.
        container.startQACountDown();
    }

    public void pauseQACountDown(){
        // Acts only when the container is visible, and delegates to clearFilmConfirm.
        if (container!=null && container.getVisibility() == View.VISIBLE){
            Logger.d(TAG,"pauseQACountDown");
            container.clearFilmConfirm();
        }


    }
    public void resumeQACountDown(){
        // Acts only when the container is visible, and delegates to hideFilmConfirm.
        if (container!=null && container.getVisibility() == View.VISIBLE){
            Logger.d(TAG,"resumeQACountDown");
            container.hideFilmConfirm();
        }


    }

    public void showHomeCard() {
        Logger.d(TAG, "showHomeCard");
        // Safe to call repeatedly: the container is asked to show only when it is not already
        // visible.
        if (container.getVisibility() != View.VISIBLE){
            container.showHomeCard();
        }

    }

    public void hideHomeCard() {
        Logger.d(TAG, "hideHomeCard");
        // source is cleared even if the card is already hidden, so a later quit treats the state
        // as having no template and skips the exit prompt.
        source = "";
        if (container.getVisibility() == View.VISIBLE){
            container.hideHomeCard();
        }
    }

    public void clickBack() {
        Logger.d(TAG, "clickBack() called");
        // Back is ignored while the card is hidden.
        if (container.getVisibility() == View.VISIBLE){
            quitCard();
        }
    }


    public void startAnimator(String stateListening) {
        Logger.d(TAG, "startAnimator() called with: stateListening = [" + stateListening + "]");
        // The avatar state string is passed through unchanged, and only while the card is visible.
        if (container.getVisibility() == View.VISIBLE){
            container.setAvatarState(stateListening);
        }
    }

    private void speakText(String text) {
        // Empty text or a missing voice module makes this a silent no-op.
        if (!TextUtils.isEmpty(text)) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().speak(text);
            }
        }
    }

    private void setWeChatMode() {
        // With no navigation control module registered, this does nothing.
        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().setWeChatMode(true);
        }

    }

    /**
     * 退出并隐藏卡片
     */
    private void quitCard() {
        // source must be checked before hideHomeCard, because hideHomeCard resets it. With a
        // template, the exit prompt is spoken and all speech is stopped 1000 ms later, giving the
        // prompt time to play. Without a template, speech stops at once.
        if (!TextUtils.isEmpty(source)) {
            speakText("退出");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VoiceService.getInstance().stopAllSpeech();
                }
            }, 1000L);
        } else {
            VoiceService.getInstance().stopAllSpeech();
        }
        hideHomeCard();
    }


    /**
     * Default listener for template lists that callers pass in or subclass. It handles item and
     * page callbacks and reacts according to the scene stored by setScene.
     */
    public static class TmplListListener<T> implements PageCallbacks.PageShownListener
            , PageCallbacks.PageDataListener<T>, PageCallbacks.PageCheckListener,
            TmplListCardWidget.QuitListener {
        /**
         * Set by the bind methods from the template's source, and may be null if the template has
         * none.
         */
        private String scene;

        public void setScene(String scene) {
            this.scene = scene;
        }

        @Override
        public void onFirstPageShown() {
            Logger.d(HomeCardPresenter.TAG, "TmplListListener onDataLoaded");
        }

        @Override
        public void onItemCall(int index, T data) {
            // The item index is 0-based. For example, index 2 maps to "第三个" (third), which is
            // spoken; an index outside 0 to 6 maps to "", so nothing is spoken.
            Logger.d(HomeCardPresenter.TAG, "TmplListListener onCall with: index = " + index + ", data = " + data);
            if (ModuleRegistry.hasVoiceModule()) {
                String text = getOrdinalText(index);
                if (!TextUtils.isEmpty(text)) {
                    ModuleRegistry.getVoiceModule().speak(text);
                }
            }
        }

        @Override
        public void onPageChecked(int index, boolean pageChanged) {
            Logger.d(HomeCardPresenter.TAG, "onPageUserScroll with: index = " + index + ", pageChanged = " + pageChanged);

            // Runs only when the page really changed and the scene equals "wanmi". The page number
            // sent is 1-based: index 0 becomes page 1.
            if (pageChanged && TextUtils.equals("wanmi", scene)) {
                // The voice module is started, sent the event and stopped, in that order. A null
                // event from buildPageEvent is skipped, but start and stop still run.
                ModuleRegistry.getVoiceModule().start();
                JSONObject event = buildPageEvent("YOUR_SKILL_ID", "电影", "翻页", index + 1);
                if (event != null) {
                    ModuleRegistry.getVoiceModule().handleJson(event);

                }
                ModuleRegistry.getVoiceModule().stop();
            }
        }

        @Override
        public void onQuit() {
            Logger.d(HomeCardPresenter.TAG, "TmplListListener onClickQuit");
        }


        /**
         * Builds one slot, {"value": page number as a string, "name": "页码"}, and passes it to
         * VoiceAudioUtils.buildAsyncSkillJson. For page 3 the value is "3". A JSONException is
         * printed and gives null.
         */
        private JSONObject buildPageEvent(String skillId, String cn_name, String pageName, int pageNum) {
            try {
                JSONArray slots = new JSONArray();
                JSONObject num = new JSONObject();
                num.put("value", String.valueOf(pageNum));
                num.put("name", "页码");
                slots.put(num);
                return VoiceAudioUtils.buildAsyncSkillJson(skillId, cn_name, pageName, slots);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * 列表序号对应的播报文字，超出范围时返回空串
         */
        private String getOrdinalText(int index) {
            // Covers indices 0 through 6 only; any other value, negative ones included, falls to
            // the empty string.
            switch (index) {
                case 0:
                    return "第一个";
                case 1:
                    return "第二个";
                case 2:
                    return "第三个";
                case 3:
                    return "第四个";
                case 4:
                    return "第五个";
                case 5:
                    return "第六个";
                case 6:
                    return "第七个";
                default:
                    return "";
            }
        }
    }

}
