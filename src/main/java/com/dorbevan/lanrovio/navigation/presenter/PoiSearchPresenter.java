/*
 * Runs a POI search on a voice request. showSearch reads api, keyword and type from the bundle,
 * puts the search fragment on the container and binds this presenter to it; onViewAttached then
 * starts the query. A keyword query takes precedence over a type query, and if both are empty
 * nothing is queried but the timeout is still armed. The timeout, stopNavi and onViewDetached
 * share one timeoutTask, so a search left running for a minute sends an empty voice result and
 * clears the POI cache.
 */
package com.dorbevan.lanrovio.navigation.presenter;

import android.text.TextUtils;

import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.navigation.search.PoiSearchAdapter;
import com.dorbevan.lanrovio.navigation.ui.page.PoiSearchFragment;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.modules.ModuleRegistry;

import java.lang.ref.Reference;

public class PoiSearchPresenter extends VoicePresenter<PoiSearchContract.View2> implements
        PoiSearchContract.Presenter {

    private String api;

    private String keyword;
    private String type;
    /**
     * The referent can be cleared, so each use checks get() first.
     */
    private Reference<FragmentContainer> containerRef;

    public PoiSearchPresenter(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
    }

    /**
     * Posted by onViewAttached with a 60 s delay.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopNavi();
        }
    };

    private void sendVoiceResult(String api, String keyword, String info, String state) {
        // Null info is sent as an empty string; nothing is sent when no voice module is
        // registered.
        if (TextUtils.isEmpty(info)) {
           info = "";
        }
        if (ModuleRegistry.hasVoiceModule()) {
            ModuleRegistry.getVoiceModule().addCommand(api, keyword, state, info);
        }
    }


    /**
     * Cancels the timeout, reports an empty result to the voice module and clears the cached POIs.
     */
    public void stopNavi() {
        handler.removeCallbacks(timeoutTask);
        sendVoiceResult("", "", "", "");
        PoiSearchAdapter.clearPoiCache();

    }

    @Override
    public void onViewAttached() {
        if (!TextUtils.isEmpty(keyword)) {
            PoiSearchAdapter.executePoiQuery(api, keyword, "");
        } else if (!TextUtils.isEmpty(type)){
            PoiSearchAdapter.executePoiQuery(api, "", type);
        }
        // stop the search if it has not finished within a minute
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, 60 * 1000);
    }

    public void showSearch(NodeFragmentBundle bundle) {
        // The bundle is read only while the container is still available, so otherwise the fields
        // keep their previous values.
        if(containerRef != null&&containerRef.get()!=null){
            readBundle(bundle);
            containerRef.get().replaceFragment(PoiSearchFragment.class, bundle, 0, 0);
            ((PoiSearchFragment) containerRef.get().getTopFragment()).setPoiPresenter(this);
        }
    }

    private void readBundle(NodeFragmentBundle bundle) {
        // Missing keys become empty strings, so after a bundle is read the getters return ""
        // rather than null.
        api = bundle.getString("api","");
        keyword = bundle.getString("keyword", "");
        type = bundle.getString("type", "");
    }

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }

    @Override
    public void onViewDetached() {
        super.onViewDetached();
        handler.removeCallbacks(timeoutTask);
    }
}
