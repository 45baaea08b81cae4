/*
 * Runs a POI search for the page opened by show and gives up after one minute. show reads api,
 * keyword and type from the bundle, puts PoiSearchFragment on top of the container and binds it to
 * this presenter. start then queries through SearchAdapter by keyword, or by type when there is no
 * keyword, and arms a 60-second timeout. When the timeout fires it calls back, which sends a voice
 * trigger intent for the navigation task and cancels the pending query, while end only disarms the
 * timeout. Because start reads the fields that show fills, show has to come first for a query to
 * be issued.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.lanrovio.navigation.NaviApplicationLogic;
import com.dorbevan.lanrovio.navigation.lbs.SearchAdapter;
import com.dorbevan.lanrovio.navigation.ui.page.PoiSearchFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestUtil;

import java.lang.ref.Reference;

public class PoiSearchPresenterImpl extends AIVoiceBasePresenter<PoiSearchContract.IPoiSearchView> implements PoiSearchContract.IPoiSearchPresenter {

    private static final String TAG = PoiSearchPresenterImpl.class.getSimpleName();


    /**
     * Held as a Reference; show does nothing when the reference or its target is null.
     */
    private Reference<FragmentContainer> fragmentContainerReference;
    private String api;
    private String keyword;
    private String type;

    /**
     * Posted by start, and runs back after 60 seconds with no result.
     */
    private Runnable timeoutRunn = new Runnable() {
        @Override
        public void run() {
            back();
        }
    };

    public PoiSearchPresenterImpl(Reference<FragmentContainer> fragmentContainerReference) {
        this.fragmentContainerReference = fragmentContainerReference;
    }

    @Override
    public void back() {
        // Disarming first stops the timeout from running back a second time after a manual back.
        mHandler.removeCallbacks(timeoutRunn);
        // Sends fixed skill, task and intent names with no slot.
        triggerIntent("车萝卜青春版导航", "导航", "", "导航指令");
        SearchAdapter.cancelQuery();
    }

    private void triggerIntent(String skill, String task, String slots, String intent) {
        // Null slots are normalized to an empty string before being routed.
        slots = (TextUtils.isEmpty(slots)) ? "" : slots;
        try {
            LocalRouter.getInstance(NaviApplicationLogic.getApplication()).rxRoute(NaviApplicationLogic.getApplication(),
                    RouterRequestUtil.obtain(NaviApplicationLogic.getApplication())
                            .domain("com.dorbevan.lite:voice")
                            .provider("voice")
                            .action("system")
                            .data("type", "trigger")
                            .data("skill", skill)
                            .data("task", task)
                            .data("slot", slots)
                            .data("intent", intent));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // Keyword wins: keyword "cafe" with type "food" queries "cafe" with an empty type. If both
        // are empty, no query is made but the timeout is still armed.
        if (!TextUtils.isEmpty(keyword)) {
            SearchAdapter.doPoiQuery(api, keyword, "");
        } else if(!TextUtils.isEmpty(type)){
            SearchAdapter.doPoiQuery(api, "", type);
        }

        // Removing before posting means repeated start calls leave one timeout, restarted from 60
        // seconds.
        mHandler.removeCallbacks(timeoutRunn);
        mHandler.postDelayed(timeoutRunn, 60000);
    }

    @Override
    public void show(NodeFragmentBundle args) {
        if (fragmentContainerReference == null || fragmentContainerReference.get() == null) {
            return;
        }
        getArgs(args);
        fragmentContainerReference.get().replaceFragment(PoiSearchFragment.class, args, 0, 0);
        // Relies on replaceFragment having made the new PoiSearchFragment the top fragment.
        PoiSearchFragment editCommonSiteFragment = (PoiSearchFragment) fragmentContainerReference.get().getTopFragment();
        editCommonSiteFragment.setPresenter(this);
    }

    private void getArgs(NodeFragmentBundle args) {
        // Missing keys read as empty strings, which start treats as absent.
        api = args.getString("api", "");
        keyword = args.getString("keyword", "");
        type = args.getString("type", "");
    }

    public String getKeyword(){
        return keyword;
    }

    public String getType(){
        return type;
    }

    @Override
    public void end() {
        super.end();
        mHandler.removeCallbacks(timeoutRunn);
    }
}
