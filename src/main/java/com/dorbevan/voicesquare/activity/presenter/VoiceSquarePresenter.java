/*
 * Drives the voice square from the presenter side: initSquare builds the SquarePresenter UI on the
 * weakly held container, starts the player and reverse-geocodes the last saved location. While
 * attached, this object is VoiceSquareModel's listener and relays each model callback to that UI.
 * A voice message listener can end send mode or close the host activity. voiceFragment and
 * containerRef are the shared state, and each user null-checks them.
 */
package com.dorbevan.voicesquare.activity.presenter;

import android.content.Context;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.component.voice.CommandModel;
import com.dorbevan.ailbs.bean.PoiInfo;
import com.dorbevan.ailbs.bean.query.QueryOption;
import com.dorbevan.ailbs.bean.query.QueryResult;
import com.dorbevan.ailbs.bean.query.QuerySource;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;
import com.dorbevan.ailbs.bean.query.option.ReverseGeocodeQueryOption;
import com.dorbevan.ailbs.bean.query.result.ReverseGeocodeQueryResult;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.voicesquare.VoiceSquareListener;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.dorbevan.voicesquare.fragment.SquarePresenter;
import com.dorbevan.voicesquare.player.VoicePlayer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Forwards VoiceSquareModel callbacks to the SquarePresenter UI and manages wakeup and command
 * words for the screen's lifetime. Go by each body rather than the callback name: onStart leaves
 * send mode, onEnterSendMsg enters it.
 */
public class VoiceSquarePresenter extends BasePresenter<Object> implements VoiceSquareListener {
    /**
     * Null before initSquare and after onViewDetached, so model callbacks arriving outside that
     * window are dropped.
     */
    private SquarePresenter voiceFragment;
    /**
     * Weak, so the presenter does not keep the container or its activity alive; null until
     * setContainer, and readers check both the reference and its referent.
     */
    private Reference<FragmentContainer> containerRef;

    public void setContainer(FragmentContainer fragmentContainer) {
        containerRef = new WeakReference<>(fragmentContainer);
    }

    /**
     * Requires setContainer first: the SquarePresenter receives containerRef, and
     * queryCurrentLocation sends nothing while it is null.
     */
    public void initSquare(Context context) {
        voiceFragment = new SquarePresenter(containerRef);
        voiceFragment.showSquareOrGuide();
        VoicePlayer.getInstance().init(context);
        queryCurrentLocation();
    }

    @Override
    public void onViewAttached() {
        // A single static listener slot; onViewDetached clears it, so model events reach this
        // presenter only while attached.
        VoiceSquareModel.setListener(this);
        // Attach replaces the module's commands with the square words via setCommands, while
        // detach calls addCommands with the same words.
        ModuleRegistry.getVoiceModule().setCommands(CommandModel.getVoiceSquareWords());
        VoiceMessageManager.getInstance().registerListener(voiceListenerRef);
        Logger.info("VoiceSquarePresenter", "start");
    }

    @Override
    public void onViewDetached() {
        VoiceSquareModel.clearListener();
        ModuleRegistry.getVoiceModule().addCommands(CommandModel.getVoiceSquareWords());
        VoiceMessageManager.getInstance().unregisterListener(voiceListenerRef);
        voiceFragment = null;
        Logger.info("VoiceSquarePresenter", "end");
    }

    /**
     * With enable true, enable() runs only for an authed context but update() runs either way;
     * with false the module's wakeUp() is called instead.
     */
    public void enableWakeup(Context context, boolean enable) {
        if (enable) {
            if (BasePrefProvider.isAuthed(context)) {
                ModuleRegistry.getVoiceModule().enable();
            }
            ModuleRegistry.getVoiceModule().update();
        } else {
            ModuleRegistry.getVoiceModule().wakeUp();
        }
        Logger.debug("VoiceSquarePresenter", "enableWakeup enable:" + enable);
    }

    @Override
    public void onResume() {
        Logger.debug("VoiceSquarePresenter", "openSquare: ");
    }

    @Override
    public void onFinish() {
        Logger.debug("VoiceSquarePresenter", "exitSquare: ");
        finishHostActivity();
    }

    @Override
    public void onStart() {
        Logger.debug("VoiceSquarePresenter", "exitSendMsg: ");
        if (voiceFragment != null) {
            voiceFragment.exitSend();
        }
    }

    @Override
    public void onCode(int volume) {
        Logger.debug("VoiceSquarePresenter", "onRecording() called with: length = [" + volume + "]");
        if (voiceFragment != null) {
            voiceFragment.onRecording(volume);
        }
    }

    @Override
    public void onCancel() {
        Logger.debug("VoiceSquarePresenter", "stopASR: ");
        if (voiceFragment != null) {
            voiceFragment.stopRecord();
        }
    }

    @Override
    public void onEnterSendMsg() {
        Logger.debug("VoiceSquarePresenter", "enterSendMsg: ");
        if (voiceFragment != null) {
            voiceFragment.enterSend();
        }
    }

    @Override
    public void onReady() {
        if (voiceFragment != null) {
            voiceFragment.confirm();
        }
    }

    @Override
    public void onStop() {
        if (voiceFragment != null) {
            voiceFragment.send();
        }
    }

    @Override
    public void onMessage(String oringinText, String formattedText) {
        if (voiceFragment != null) {
            voiceFragment.onDecodeFinish(oringinText, formattedText);
        }
    }

    @Override
    public void onPause() {
        if (voiceFragment != null) {
            voiceFragment.repeat();
        }
    }

    private void finishHostActivity() {
        // Checks each link, so a collected container or an absent activity makes this a no-op.
        if (containerRef != null && containerRef.get() != null && containerRef.get().getActivity() != null) {
            containerRef.get().getActivity().finish();
            Logger.debug("VoiceSquarePresenter", "finishActivity");
        }
    }

    /**
     * This field holds the listener strongly, so the weak reference below keeps it reachable as
     * long as the presenter lives.
     */
    private DefaultVoiceListener voiceListener = new DefaultVoiceListener() {
        @Override
        public void onDdsInitialized(boolean isSucess) {
            Logger.debug("VoiceSquarePresenter", "onDDSInit() called with: isSucess = [" + isSucess + "]");
        }

        @Override
        public void onDialogEnd(int dialogid) {
            Logger.debug("VoiceSquarePresenter", "onDialogEnd reason:" + dialogid);
            // Only a nonzero dialog id leaves send mode through onStart; id 0 is ignored.
            if (dialogid != 0) {
                VoiceSquarePresenter.this.onStart();
            }
        }

        @Override
        public void onVoiceStateChanged(boolean isExit) {
            Logger.debug("VoiceSquarePresenter", "onCommonExit isExit:" + isExit);
            // Finishes the host activity whatever value isExit carries.
            VoiceSquarePresenter.this.finishHostActivity();
        }
    };

    private QueryResultListener queryListener = new QueryResultListener() {
        @Override
        public void onSuccess(QueryOption queryOption, QueryResult queryResult) {
            Context applicationContext = null;
            if (containerRef != null && containerRef.get() != null) {
                applicationContext = containerRef.get().getActivity().getApplicationContext();
            }
            if (applicationContext != null) {
                // The cast relies on the result answering the reverse-geocode query from
                // queryCurrentLocation, the only query issued with this listener here.
                ReverseGeocodeQueryResult geocodeQueryResult = ((ReverseGeocodeQueryResult) queryResult);
                BasePrefProvider.setLastGeocodeLocation(applicationContext, geocodeQueryResult);
                Logger.debug("VoiceSquarePresenter", "queryCurrentPostion result = " + geocodeQueryResult);
            }
        }

        @Override
        public void onError(QueryOption queryOption, int code, String message) {
        }
    };

    /**
     * Must stay after voiceListener: field initializers run in declaration order, so moving this
     * above would wrap null.
     */
    private WeakReference<VoiceMessageManager.VoiceListener> voiceListenerRef =
            new WeakReference<VoiceMessageManager.VoiceListener>(voiceListener);

    private void queryCurrentLocation() {
        Context applicationContext = null;
        if (containerRef != null && containerRef.get() != null) {
            applicationContext = containerRef.get().getActivity().getApplicationContext();
        }
        if (applicationContext != null) {
            // With no saved location or no point, nothing is queried and the stored geocode
            // location keeps its old value.
            PoiInfo info = BasePrefProvider.getLastLocation(applicationContext);
            if (info != null && info.getPoint() != null) {
                ReverseGeocodeQueryOption queryOption = new ReverseGeocodeQueryOption();
                queryOption.location(info.getPoint());
                GlobalServices.getQueryService().query(queryOption, queryListener, QuerySource.AMAP);
            }
        }
    }
}
