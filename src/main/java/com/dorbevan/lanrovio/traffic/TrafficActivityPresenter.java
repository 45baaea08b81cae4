/*
 * Presenter for TrafficActivity that registers itself in ModuleRegistry as the TrafficModule while
 * attached, so module callers reach the activity's map page. showTraffic lazily creates a
 * TrafficMapPresenter over the weakly held fragment container, and most setters forward to it only
 * once it exists. Several setters call showTraffic first, so the page opens on demand. closeMap
 * drops the map presenter, so the next showTraffic builds a new one, and voice command words are
 * set on attach and added again on detach.
 */
package com.dorbevan.lanrovio.traffic;

import android.util.Log;

import com.dorbevan.account.address.AddressDataManager;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.CommandModel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.aitelcomm.music.bean.MusicStatus;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.traffic.edog.EdogTrafficManager;
import com.dorbevan.lanrovio.traffic.prefs.TrafficPrefs;
import com.dorbevan.lanrovio.traffic.presenter.TrafficMapPresenter;
import com.dorbevan.lanrovio.traffic.presenter.VoiceTipPresenter;
import com.dorbevan.lanrovio.traffic.search.PoiSearchAdapter;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.modules.TrafficModule;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class TrafficActivityPresenter extends BasePresenter<TrafficActivity> implements TrafficModule {

    /**
     * Weak so the presenter does not keep the container alive; setContainer must run before
     * showTraffic, which hands this reference to TrafficMapPresenter.
     */
    private Reference<FragmentContainer> containerRef;
    private TrafficMapPresenter navigationPresenter;

    /**
     * 设置容器
     */
    public void setContainer(FragmentContainer container) {
        this.containerRef = new WeakReference<>(container);
    }

    @Override
    public void onViewAttached() {
        ModuleRegistry.registerTrafficModule(this);
        ModuleRegistry.getVoiceModule().setCommands(CommandModel.getTrafficWords());
        Log.d("TrafficPresenter", "start: ");
    }

    @Override
    public void onViewDetached() {
        // The map presenter is dropped before unregistering, so the next attach starts without the
        // old page state.
        closeMap();
        ModuleRegistry.unregisterTrafficModule();
        ModuleRegistry.getVoiceModule().addCommands(CommandModel.getTrafficWords());
        Log.d("TrafficPresenter", "end: ");
    }

    public void setWakeupEnabled(boolean enabled) {
        // Enabling turns the voice module on only when BasePrefProvider reports the app as authed;
        // disabling calls wakeUp on the voice module.
        if (enabled) {
            if (BasePrefProvider.isAuthed(TrafficApplicationLogic.getApplication())) {
                ModuleRegistry.getVoiceModule().enable();
            }
        } else {
            ModuleRegistry.getVoiceModule().wakeUp();
        }
        Logger.i("TrafficPresenter", "enableWakeup enable:" + enabled);
    }

    @Override
    public void showTraffic() {
        // The guard makes repeat calls do nothing: only the first call after attach or closeMap
        // creates the map presenter and opens the traffic page.
        if (navigationPresenter == null) {
            navigationPresenter = new TrafficMapPresenter(containerRef);
            NodeFragmentBundle bundle = new NodeFragmentBundle();
            navigationPresenter.openTrafficPage(bundle);
            // In auto-test mode a spoken confirmation follows the page opening.
            if (BasePrefProvider.isAutoTest(TrafficApplicationLogic.getApplication())) {
                TtsManager.getInstance().speak("地图已打开", 0);
            }
        }
    }

    public void closeMap() {
        navigationPresenter = null;
        if (BasePrefProvider.isAutoTest(TrafficApplicationLogic.getApplication())) {
            TtsManager.getInstance().speak("地图已关闭", 0);
        }
    }

    @Override
    public void setTrafficInfo(String keywords, String city, String type) {
        // The POI query is started before the page is ensured to be open.
        PoiSearchAdapter.executePoiQuery(keywords, city, type);
        showTraffic();
    }

    @Override
    public void setTrafficPoi(PoiInfo poi) {
        showTraffic();
        if (navigationPresenter != null) {
            navigationPresenter.queryTraffic(poi);
        }
    }

    @Override
    public void addTrafficPoi(PoiInfo poi) {
        showTraffic();
        if (navigationPresenter != null) {
            navigationPresenter.resolvePoi(poi);
        }
    }

    @Override
    public void setTrafficAlert(boolean enabled) {
        if (navigationPresenter != null) {
            navigationPresenter.zoomMap(enabled);
        }
    }

    @Override
    public void setTrafficSound(boolean enabled) {
        // The preference is saved first, then the camera is opened or closed to match it.
        BasePrefProvider.setEDogStateOn(TrafficApplicationLogic.getApplication(), enabled);
        if (enabled) {
            EdogTrafficManager.getInstance().openCamera();
        } else {
            EdogTrafficManager.getInstance().closeCamera();
        }
    }

    @Override
    public void setTrafficAutoRefresh(boolean enabled) {
        // Stores the auto-refresh preference, then opens or closes traffic to match.
        TrafficPrefs.setTrafficStatus(TrafficApplicationLogic.getApplication(), enabled);
        if (enabled) {
            EdogTrafficManager.getInstance().openTraffic();
        } else {
            EdogTrafficManager.getInstance().closeTraffic();
        }
    }

    @Override
    public void setTrafficLevel(int level) {
        if (navigationPresenter != null) {
            // Pending queries are cancelled before the theme mode is changed to the given level.
            navigationPresenter.cancelQueries();
            navigationPresenter.changeThemeMode(level);
        }
    }

    @Override
    public void setTrafficShown(boolean shown) {
        if (navigationPresenter != null) {
            // Shown maps to source index 1 and hidden to 2.
            int sourceIndex = (shown ? 1 : 2);
            navigationPresenter.changeSourceIndex(sourceIndex);
        }
    }

    @Override
    public void setTrafficMusic(MusicInfo music, boolean play, boolean auto) {
        if (navigationPresenter != null) {
            navigationPresenter.updateMusic(music, play, auto);
        }
    }

    @Override
    public void setTrafficMusicStatus(MusicStatus status) {
        // zoomPresenter exists only after openMapWithZoom has run; before that, music status
        // updates are dropped.
        if (zoomPresenter != null) {
            zoomPresenter.showTrafficTips(status);
        }
    }

    @Override
    public void refreshTraffic() {
        if (navigationPresenter != null) {
            navigationPresenter.refreshMusicView();
        }
    }

    /**
     * Replaced by a new VoiceTipPresenter on each openMapWithZoom call.
     */
    private VoiceTipPresenter zoomPresenter;

    public void openMapWithZoom(float zoom) {
        zoomPresenter = new VoiceTipPresenter(getAttachedView());
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        // The zoom travels to the tip dialog under the key "ZOOM".
        bundle.putFloat("ZOOM", zoom);
        zoomPresenter.showVoiceTipDialog(bundle);
    }

    @Override
    public void hideTraffic() {
        if (getAttachedView() != null) {
            getAttachedView().finish();
        }
    }

    @Override
    public void clearTraffic() {
        if (navigationPresenter != null) {
            navigationPresenter.notifyRouteCleared();
        }
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        if (getAttachedView() != null && getAttachedView() instanceof TrafficActivity) {
            TrafficActivity activity = getAttachedView();
            // true hides the map cover and false shows it, following setTrafficMapCoverVisible.
            activity.setTrafficMapCoverVisible(enabled);
        }
    }

    @Override
    public PoiInfo getTrafficPoi(String name) {
        // Name lookup is delegated to AddressDataManager.
        return AddressDataManager.getInstance().findPoiInfo(name);
    }

}
