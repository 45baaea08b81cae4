/*
 * Presenter for the common-site editing page. showEditSite reads source, reason and alias from the
 * bundle, swaps the editing fragment into the container and binds itself to it. When reason is
 * "user.click", it then speaks a prompt built from alias, and when playback ends it hands the
 * voice module a skill request naming alias as the address type. While the page is up, the same
 * prompt is written into the input text and sent to the mirror screen, and dialog states are
 * forwarded to the view. Every prompt reads alias, so parseBundle has to run before any of them.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.navigation.NaviApplication;
import com.dorbevan.lanrovio.navigation.R;
import com.dorbevan.lanrovio.navigation.ui.page.EditCommonSiteFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置常用地址界面
 */
public class EditCommonSitePresenterImpl extends VoicePresenter<KeywordContract.View2> implements KeywordContract.Presenter {
    /**
     * Holder for the fragment container; get() may return null, so showEditSite checks it before
     * every use.
     */
    private Reference<FragmentContainer> containerRef;
    private int source;
    /**
     * Set only by parseBundle and defaults to "" when the key is absent; only the exact value
     * "user.click" triggers the spoken prompt.
     */
    private String reason;
    /**
     * Address label from the bundle, defaulting to ""; it prefixes every prompt, so with an empty
     * alias the prompt is just the edit_commonsite_favor string.
     */
    private String alias;

    public EditCommonSitePresenterImpl(Reference<FragmentContainer> containerRef) {

        this.containerRef = containerRef;
    }

    public void hideLoading() {
        super.onViewDetached();
        ModuleRegistry.getVoiceModule().cancel();
        ModuleRegistry.getRoutePlanModule().setDestinationName("user.click");
    }

    @Override
    public void onViewAttached() {
        super.onViewAttached();
    }

    public void showEditSite(NodeFragmentBundle bundle) {
        if (containerRef != null && containerRef.get() != null) {
            // Parsed before the fragment is shown so reason and alias are set before the prompt
            // below reads them; a null bundle leaves the previous values untouched.
            parseBundle(bundle);
            containerRef.get().replaceFragment(EditCommonSiteFragment.class, bundle, 0, 0);
            // The cast relies on replaceFragment having made the editing fragment the top one;
            // bindPresenter wires its callbacks back to this presenter.
            EditCommonSiteFragment fragment = (EditCommonSiteFragment)containerRef.get().getTopFragment();
            fragment.bindPresenter(this);

            if (TextUtils.equals(reason, "user.click")) {
                isVoiceActive();
            }
        }
    }

    @Override
    public void onViewResumed() {
        super.onViewResumed();
    }

    @Override
    public void showMirrorVoiceTip(boolean isMirror) {
        super.showMirrorVoiceTip(isMirror);
        if (isMirror) {
            String tip = alias + NaviApplication.getMaApplication().getString(R.string.edit_commonsite_favor);
            MirrorManager.getInstance().sendVoiceTip(tip);
        } else {
            MirrorManager.getInstance().sendCloseVoiceTip();
        }
    }

    /**
     * 主动交互
     */
    private void isVoiceActive() {
        // Earlier TTS listeners are cleared before speaking, so the end-of-playback callback below
        // is the one that reacts to this prompt.
        TtsManager.getInstance().clearListeners();
        String tips = alias + NaviApplication.getMaApplication().getString(R.string.edit_commonsite_favor);
        TtsManager.getInstance().speak(tips, 0, "com.dorbevan.commonsite", new TtsManager.TtsListener() {
            @Override
            public void onPlayBeginning(String s) {

            }

            @Override
            public void onPlayEnd(String s, int i) {
                // Builds {skillId, async:{intent, task, slots:[{value: alias, name}]}}, passes it
                // to the voice module and then refreshes the module.
                try {
                    JSONArray slots = new JSONArray();
                    String task = "导航到常用地址";
                    slots.put(new JSONObject().put("value", alias).put("name", "常用地址类型"));
                    JSONObject skill = new JSONObject();
                    JSONObject async = new JSONObject();
                    skill.put("skillId", "2018031400000022");
                    async.put("intent", task);
                    async.put("task", "常用地址");
                    async.put("slots", slots);
                    skill.put("async", async);
                    ModuleRegistry.getVoiceModule().handleJson(skill);
                    ModuleRegistry.getVoiceModule().refresh();
                } catch (JSONException e) {
                    // A JSON failure is only printed, and no request reaches the voice module.
                    e.printStackTrace();
                }
            }
        });
    }

    public void openPoiSuggest(String fromWhere, String keyword, String alias) {
        PoiSuggestPresenterImpl presenter = new PoiSuggestPresenterImpl(containerRef);
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        bundle.putString("keyword", keyword);
        bundle.putString("fromWhere", fromWhere);
        bundle.putString("alias", alias);
        presenter.showPoiSuggest(bundle);
    }

    /**
     * Returns the alias parsed from the bundle, or null if showEditSite never ran with a non-null
     * bundle.
     */
    public String isRouteShowing() {
        return alias;
    }

    private void parseBundle(NodeFragmentBundle bundle) {
        if (bundle == null) return;
        // source falls back to -1 and the strings fall back to "" when their keys are missing.
        source = bundle.getInt("source", -1);
        reason = bundle.getString("reason", "");
        alias = bundle.getString("alias", "");
    }

    @Override
    public void onInputEnd(String result) {
        super.onInputEnd(result);
        // The recognised result is not displayed; the input text is set to the same alias prompt
        // that isVoiceActive speaks.
        if (getView() != null) {
            String text = alias + NaviApplication.getMaApplication().getString(R.string.edit_commonsite_favor);
            getView().setInputText(text);
        }
    }

    @Override
    public void onDialogJump(String state) {
        super.onDialogJump(state);
        // isViewInflated comes from the base class; states that arrive before inflation, and any
        // state other than the three below, are ignored.
        if (getView() != null && isViewInflated) {
            switch (state) {
                case "avatar.speaking":
                    Logger.info("EditCommonSitePresenterImpl","is speaking");
                    getView().showKeyword("avatar.speaking");
                    break;
                case "avatar.listening":
                    Logger.info("EditCommonSitePresenterImpl","is listening");
                    getView().showKeyword("avatar.listening");
                    break;
                case "avatar.understanding":
                    Logger.info("EditCommonSitePresenterImpl","is understanding");
                    getView().showKeyword("avatar.understanding");
                    break;
                default:
                    break;
            }
        }
    }
}
