/*
 * Presenter for the traffic screen and the TrafficModuleDelegate for the app. start registers it
 * with AppModuleDelegate, so calls routed from voice commands and TrafficAction arrive here; end
 * unregisters it. Most calls go to a TrafficInitPresenterImpl that openTraffic creates lazily and
 * closeTraffic drops. Music status goes to a voice tip presenter that exists only after
 * showTrafficVoiceTip. Electronic-dog and road-traffic switches are saved to the traffic
 * PrefHelper before EDogManager acts on them. Home and office lookups also come from the traffic
 * PrefHelper.
 */
package com.dorbevan.lanrovio.traffic;

import android.util.Log;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.lanrovio.base.AIBasePresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.lbs.SearchAdapter;
import com.dorbevan.lanrovio.traffic.manager.EDogManager;
import com.dorbevan.lanrovio.traffic.presenter.TrafficInitPresenterImpl;
import com.dorbevan.lanrovio.traffic.presenter.TrafficVoiceTipPresenterImpl;
import com.dorbevan.lanrovio.traffic.storage.PrefHelper;
import com.dorbevan.module.AppModuleDelegate;
import com.dorbevan.module.ModuleStatusModel;
import com.dorbevan.module.TrafficModuleDelegate;
import com.dorbevan.voice.CommandModel;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TrafficPresenter extends AIBasePresenter<TrafficActivity> implements TrafficModuleDelegate {
    private static final String TAG = "TrafficPresenter";

    /**
     * Null means traffic is closed; the map, music and mode methods do nothing while it is null.
     */
    private TrafficInitPresenterImpl trafficInitPresenter;
    private TrafficVoiceTipPresenterImpl trafficVoiceTipPresenter;
    /**
     * Set by setView. The presenter keeps only a weak reference, so the container can be
     * collected. openTraffic passes whatever reference is held at that moment, null if setView was
     * never called.
     */
    private Reference<FragmentContainer> fragmentContainerReference;

    public void setView(FragmentContainer fragment){
        // Each call replaces the reference, but a TrafficInitPresenterImpl built earlier keeps the
        // old one.
        fragmentContainerReference = new WeakReference<>(fragment);
    }

    @Override
    public void start() {
        // This presenter must be registered before routed calls reach it, and the traffic command
        // words are added at the same time.
        AppModuleDelegate.setTrafficModule(this);
        AppModuleDelegate.getVoiceModule().addCommandWord(CommandModel.getTrafficWords());
        Log.d(TAG, "start: ");

    }

    @Override
    public void end() {
        // Closes first, then unregisters the module and removes the same command word set that
        // start added.
        closeTraffic();
        AppModuleDelegate.removeTrafficModule();
        AppModuleDelegate.getVoiceModule().removeCommandWord(CommandModel.getTrafficWords());
        Log.d(TAG, "end: ");

    }

    public void enableWakeup(boolean enable){
        // The running flag and the voice wakeup switch are set to the same value.
        ModuleStatusModel.setTrafficRunning(enable);
        AppModuleDelegate.getVoiceModule().enableWakeup(enable);
        AILog.d(TAG, "enableWakeup enable:"+enable);
    }

    @Override
    public void openTraffic() {
        // Idempotent: only the first call after construction or closeTraffic builds and shows the
        // init presenter; later calls do nothing.
        if (trafficInitPresenter==null){
            trafficInitPresenter = new TrafficInitPresenterImpl(fragmentContainerReference);
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            trafficInitPresenter.show(bundle);
        }
    }

    @Override
    public void closeTraffic() {
        // Only the reference is dropped; nothing shown here hides its view. The next openTraffic
        // builds and shows a new one.
        trafficInitPresenter = null;
    }

    @Override
    public void poiSearch(String nativeApi, String keyword, String type) {
        // The query starts before the screen is ensured open, and openTraffic leaves an existing
        // init presenter in place.
        SearchAdapter.doPoiQuery(nativeApi, keyword, type);
        openTraffic();
    }

    @Override
    public void showTraffic(PoiInfo poiInfo) {
        // Opening first means the init presenter normally exists by the null check below, so a
        // route or POI request can open the screen by itself.
        openTraffic();
        if (trafficInitPresenter!=null){
            trafficInitPresenter.showTraffic(poiInfo);
        }
    }

    @Override
    public void routeSearch(PoiInfo poiInfo) {
        openTraffic();
        if (trafficInitPresenter!=null){
            trafficInitPresenter.routeSearch(poiInfo);
        }
    }

    @Override
    public void mapAction(boolean in) {
        if (trafficInitPresenter!=null){
            trafficInitPresenter.zoomMap(in);
        }
    }

    @Override
    public void edogAction(boolean enable) {
        // The switch state is saved first, so it is stored even if the camera call fails.
        PrefHelper.saveWatchDogState(TrafficApplicationLogic.getApplication(), enable);
        if (enable){
            EDogManager.getInst().openCamera();
        } else {
            EDogManager.getInst().closeCamera();
        }
    }

    @Override
    public void trafficPlayAction(boolean enable) {
        PrefHelper.saveRoadState(TrafficApplicationLogic.getApplication(), enable);
        if (enable){
            EDogManager.getInst().openTraffic();
        } else {
            EDogManager.getInst().closeTraffic();
        }
    }

    @Override
    public void mapModeAction(int mode) {
        if (trafficInitPresenter!=null){
            // The silence animator starts before the mode changes, on the same init presenter.
            trafficInitPresenter.startSilenceAnimator();
            trafficInitPresenter.setMapMode(mode);
        }
    }

    @Override
    public void carDirectionAction(boolean northUp) {
        if (trafficInitPresenter!=null){
            // Maps northUp to the code the init presenter expects: true gives 1 and false gives 2.
            trafficInitPresenter.setCarDirection(northUp?1:2);
        }
    }

    @Override
    public void updateMusicInfo(MusicInfo info, boolean isPlaying, boolean isExit) {
        if (trafficInitPresenter!=null){
            trafficInitPresenter.updateMusicInfo(info, isPlaying, isExit);
        }
    }

    @Override
    public void updateMusicStatus(MusicStatus musicStatus) {
        // Stays null until showTrafficVoiceTip runs, so earlier status updates are dropped.
        if (trafficVoiceTipPresenter!=null){
            trafficVoiceTipPresenter.updateMusicStatus(musicStatus);
        }
    }

    @Override
    public void updateMusicOnReady() {
        if (trafficInitPresenter!=null){
            trafficInitPresenter.updateMusicOnReady();
        }
    }

    @Override
    public void showTrafficVoiceTip(float zoom) {
        // Every call builds a new tip presenter and replaces the previous reference.
        trafficVoiceTipPresenter = new TrafficVoiceTipPresenterImpl(getView());
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The zoom level goes to the tip presenter under the "ZOOM" key.
        bundle.putFloat("ZOOM", zoom);
        trafficVoiceTipPresenter.show(bundle);

    }

    @Override
    public void exitTraffic() {
        if (getView()!= null){
            // Finishing the activity is the only exit step; end, which runs through the presenter
            // lifecycle, does the unregistration.
            getView().finish();
        }
    }

    @Override
    public void resetMap()
    {
        if (trafficInitPresenter!=null){
            trafficInitPresenter.resetMap();
        }
    }

    @Override
    public void hideMapCover(boolean isNeedHide) {
        // The instanceof check guards the cast, so other view types are left unchanged.
        if (getView()!=null && getView() instanceof TrafficActivity){
            ((TrafficActivity)getView()).hideMapCover(isNeedHide);
        }
    }

    @Override
    public PoiInfo getHome() {
        // Reads from the traffic module's own PrefHelper, not the shared storage helper, using the
        // application context.
        return PrefHelper.getNaviHomeSite(TrafficApplicationLogic.getApplication());
    }

    @Override
    public PoiInfo getOffice() {
        return PrefHelper.getNaviCompanySite(TrafficApplicationLogic.getApplication());

    }
}
