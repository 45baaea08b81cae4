/*
 * Presenter for the play-list page pushed onto a FragmentContainer. show() adds PlayListFragment
 * and binds itself to it. onListWidget turns the dialog's list JSON into MusicInfo items and a
 * zero-based page for the view. touchPageScroll asks the dialog engine for a page of the play-list
 * skill, and onDialogEnd pops the fragment.
 */
package com.dorbevan.lanrovio.music.presenter;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.music.MusicApplicationLogic;
import com.dorbevan.lanrovio.music.dui.utils.DataUtils;
import com.dorbevan.lanrovio.music.page.PlayListFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.utils.DuiUtils;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;
import com.dorbevan.module.AppModuleDelegate;

import java.lang.ref.Reference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayListPresenterImpl extends AIVoiceBasePresenter<PlayListContract.IPlayListView> implements PlayListContract.IPlayListPresenter {
    private static final String TAG = "PlayListPresenterImpl";
    private FragmentContainer mFragmentContainer;
    private PlayListFragment playListFragment;

    /**
     * The container is kept only if the reference holds a FragmentContainer when the presenter is
     * built; otherwise show() and onDialogEnd do nothing.
     */
    public PlayListPresenterImpl(Reference<ViewGroup> mRefFragmentContainer) {
        if (mRefFragmentContainer.get() instanceof FragmentContainer) {
            mFragmentContainer = (FragmentContainer) mRefFragmentContainer.get();
        }
    }

    @Override
    public void show(NodeFragmentBundle data) {
        if (mFragmentContainer != null) {
            mFragmentContainer.addFragment(PlayListFragment.class,data);
            // The top fragment is taken to be the one just added, and it is bound to this
            // presenter.
            playListFragment = (PlayListFragment) mFragmentContainer.getTopFragment();
            playListFragment.setPresenter(this);
        }
    }

    @Override
    public void end() {
        super.end();
    }

    @Override
    public void goBack() {
        // Only stops the voice dialog; the fragment is popped in onDialogEnd.
        AppModuleDelegate.getVoiceModule().stopDialog();
    }

    @Override
    public void onListWidget(String data) {
        super.onListWidget(data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            List<MusicInfo> items = DataUtils.jsonObject2MusicList(jsonObject);
            // currentPage is one-based, so "1" gives 0. A missing value gives "" and a
            // NumberFormatException, which is caught and only printed, and the view is not
            // updated.
            String index = jsonObject.optString("currentPage");
            int realIndex = Integer.parseInt(index) - 1;
            getView().selectPage(items,realIndex);
            AILog.d(TAG,"onListWidget poiInfo list size:" + items.size() + ",index:" + realIndex);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void triggerCommand(String cmd) {

        if (!TextUtils.isEmpty(cmd)) {
            try {
                LocalRouter.getInstance(MusicApplicationLogic.getApplication())
                        .rxRoute(MusicApplicationLogic.getApplication(), RouterRequestUtil
                                .obtain(MusicApplicationLogic.getApplication())
                                .domain("com.dorbevan.lite:voice")
                                .provider("voice")
                                .action("system")
                                .data("type", "trigger")
                                .data("intent", cmd));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void touchPageScroll(int pageNo) {

        // The dialog is frozen while the request is injected and resumed afterwards, even when
        // pageSelect returns null; the play-list skill is always used.
        AppModuleDelegate.getVoiceModule().freezeDialog();

        String skillID = "2018031400000014";
        String skillName = "播放列表";

        JSONObject mCardJsonObject = DuiUtils.DMSync.pageSelect(skillID, skillName, pageNo);

        if (mCardJsonObject != null) {
            AppModuleDelegate.getVoiceModule().asyncDialog(mCardJsonObject);
        }

        AppModuleDelegate.getVoiceModule().resumeDialog();
    }

    @Override
    public void onDialogEnd(int status) {
        super.onDialogEnd(status);
        // Removes the page pushed by show() when the dialog ends.
        if(mFragmentContainer != null){
            mFragmentContainer.popFragment();
        }
    }
}
