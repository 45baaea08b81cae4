/*
 * Turns each HomeCardManager.HomeCardListener event into one call on the HomeCardPresenter given
 * at construction, which is the only state this class holds. Most calls pass their arguments
 * straight through and fill any remaining listener argument with null. The three list templates
 * each get a new TmplListListener per call. The film confirmation card gets an inline listener
 * that speaks through the voice module when payment is pressed.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.bean.TmplFilmConfirm;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;
import com.dorbevan.modules.ModuleRegistry;

public class HomeCardViewImpl implements HomeCardManager.HomeCardListener {
    /**
     * Final and set once, so every event goes to the same presenter for the life of this object.
     */
    private final HomeCardPresenter presenter;

    public HomeCardViewImpl(HomeCardPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShowSingleLineView(String text, boolean autoClose) {
        // No listener is supplied for single-line cards; the double-line and WeChat cards below
        // also pass null for that slot.
        presenter.showSingleCard(text, autoClose, null);
    }


    @Override
    public void onShowSingleLineViewTwoLines(String msg1, String msg2) {
        presenter.showDoubleLineCard(msg1, msg2, null);
    }

    @Override
    public void onShowLoadingView(String msg) {
        presenter.showLoadingCard(msg);
    }

    @Override
    public void onShowTmplDefault(TmplDefault tmpl) {
        presenter.showTmplDefault(tmpl);
    }

    @Override
    public void onShowTmplListPic(TmplList<TmplListPicItem> tmpl) {
        // A new listener instance is created for every show, so nothing is carried over from a
        // previous list card; the normal and text variants below do the same.
        presenter.showTmplListPic(tmpl, new HomeCardPresenter.TmplListListener<TmplListPicItem>());
    }

    @Override
    public void onShowTmplListNormal(TmplList<TmplListNormalItem> tmpl) {
        presenter.showTmplListNormal(tmpl, new HomeCardPresenter.TmplListListener<TmplListNormalItem>());
    }

    @Override
    public void onShowTmplListText(TmplList<TmplListTextItem> tmpl) {
        presenter.showTmplListText(tmpl, new HomeCardPresenter.TmplListListener<TmplListTextItem>());
    }

    @Override
    public void onShowFilmConfirm(TmplFilmConfirm tmpl) {
        presenter.showFilmConfirm(tmpl, new TmplFilmConfirmCardWidget.OnFilmConfirmListener() {
            @Override
            public void onPay() {
                // The voice module is optional; without it, pressing pay has no audible effect
                // from this listener.
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().speak("确认");
                }
            }

            // Nothing extra happens on quit, because the widget hides itself right after calling
            // this.
            @Override
            public void onQuit() {

            }
        });
    }


    @Override
    public void onShowWechatCard(WeChatIncomingMsgInfo info, boolean isIncoming) {
        presenter.showWechatCard(info, isIncoming, null);
    }

    @Override
    public void onShowQAView(String msg, boolean autoclose) {
        // Both extra boolean options are fixed to false and no listener is given, so only the
        // message and the auto-close choice come from the caller; the two-line variant below
        // follows the same pattern.
        presenter.showQAView(msg, autoclose, false, false, null);
    }

    @Override
    public void onShowQAViewTwoLines(String question, String answer, boolean autoclose) {
        presenter.showQAViewTwoLines(question, answer, autoclose, false, false, null);
    }


    @Override
    public void onStartQACountDown() {
        // The countdown calls map one-to-one onto the presenter, with no checks on whether a QA
        // card is showing.
        presenter.startQAConfirmCutDown();
    }

    @Override
    public void onResumeQACountDown() {
        presenter.resumeQACountDown();
    }

    @Override
    public void onPauseQACountDown() {
        presenter.pauseQACountDown();
    }

    @Override
    public void onStartAnimator(String title) {
        presenter.startAnimator(title);
    }

    @Override
    public void onHideHomeCard() {
        presenter.hideHomeCard();
    }

    @Override
    public void onClickBack() {
        presenter.clickBack();
    }
}
