/*
 * Runs the voice square screen: it pulls voice items from the server in pages, keeps them in one
 * growing list, plays them one after another and handles likes and uploads of new recordings.
 * Every runnable is posted on a main-looper Handler, so list changes and view calls happen on the
 * main thread. Player callbacks flip each item's hidden flag and advance playback through
 * continuePlay, which picks the next item not yet marked liked. A load ends by updating the view
 * and calling continuePlay, so new items start playing when the player is idle.
 */
package com.dorbevan.voicesquare.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TaskScheduler;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.base.VoicePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;
import com.dorbevan.voicesquare.fragment.SquareVoiceContract.SquareVoicePresenter;
import com.dorbevan.voicesquare.fragment.SquareVoiceContract.SquareVoiceView;
import com.dorbevan.voicesquare.player.PlayerCallback;
import com.dorbevan.voicesquare.player.VoicePlayer;
import com.dorbevan.voicesquare.server.response.PullVoiceResponse;
import com.dorbevan.voicesquare.server.response.UploadVoiceResponse;
import com.dorbevan.voicesquare.server.response.VoiceLikeResponse;
import com.dorbevan.voicesquare.server.request.PullVoiceRequest;
import com.dorbevan.voicesquare.server.request.UploadVoiceRequest;
import com.dorbevan.voicesquare.server.request.VoiceLikeRequest;
import com.dorbevan.voicesquare.util.VoiceDataUtil;

import java.io.File;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SquarePresenter extends VoicePresenter<SquareVoiceView>
        implements SquareVoicePresenter, PlayerCallback {
    private static final String TAG = "SquarePresenter";

    /**
     * Held through a Reference, so the container may be gone; showSquareOrGuide checks for that
     * before use.
     */
    private Reference<FragmentContainer> containerRef;
    /**
     * Set by onDecodeFinish and only logged by send.
     */
    private String recognizedText;
    /**
     * Set by onDecodeFinish; send builds a File from it, so onDecodeFinish must run first, since
     * new File(null) throws.
     */
    private String filePath;
    /**
     * Bound to the main looper, so every task posted here runs on the UI thread even when posted
     * from a timer thread.
     */
    private Handler mainHandler;
    private LoadDataRunnable loadDataTask;
    private LoadMoreRunnable loadMoreTask;
    /**
     * Rebuilt at the start of every load from the last item in voiceList, so its stored value
     * never carries over between loads.
     */
    private long lastIndexId = 0;
    /**
     * Grows by appending each page; nothing in this class removes items, so indexes stay valid
     * while the presenter lives.
     */
    private List<SquareVoiceInfo> voiceList = new ArrayList<>();
    /**
     * Index of the item being played, or -1 before anything has played; continuePlay starts its
     * forward scan here.
     */
    private int playIndex = -1;
    private int lastPlayIndex = -1;
    private SquareVoiceInfo currentVoice;
    /**
     * One slot shared by all clicks: two clicks before likeTask runs both act on the latest item.
     */
    private SquareVoiceInfo likeInfo = null;
    private LikeRunnable likeTask;
    /**
     * Replaced on each startRefreshTimer, because the cancelled task is not reused.
     */
    private RefreshTimerTask refreshTimerTask;

    public SquarePresenter(Reference<FragmentContainer> containerRef) {
        this.containerRef = containerRef;
        mainHandler = new Handler(Looper.getMainLooper());
        loadDataTask = new LoadDataRunnable();
        loadMoreTask = new LoadMoreRunnable();
        likeTask = new LikeRunnable();
        refreshTimerTask = new RefreshTimerTask();
        Logger.d(TAG, "run: 0mList size  = "+voiceList.size());
        // Registers for player events; detachView unregisters, so the presenter only hears
        // onReady, onStop, onError and onFinished between these two points.
        VoicePlayer.getInstance().registerCallback(this);
    }

    @Override
    public void onViewAttached() {
        Logger.d(TAG, "start: ");
    }

    @Override
    public void onViewDetached() {
        Logger.d(TAG, "end: ");
    }

    public void enterSend() {
        Logger.d(TAG, "enterSend: ");
        if (getView() != null) {
            // Stops playback before the send view opens, so no voice keeps playing over recording.
            VoicePlayer.getInstance().stop();
            getView().onLoadMore();
            getView().setLoading(false);
        }
    }

    public void exitSend() {
        Logger.d(TAG, "exitSend: ");
        if (getView() != null) {
            getView().onRefresh();
        }
    }

    public void repeat() {
        Logger.d(TAG, "repeat: ");
        if (getView() != null) {
            // Stops both the square player and the global music service, then clears loading so
            // continuePlay can run again.
            VoicePlayer.getInstance().stop();
            GlobalServices.getMusicPlayService().pause();
            getView().setLoading(false);
        }
    }

    public void loadData() {
        Logger.d(TAG, "loadData: ");
        // Posted rather than run at once, so the network check and later calls happen on the main
        // thread.
        mainHandler.post(loadDataTask);
    }

    public void loadMoreData(boolean isFirst) {
        Logger.d(TAG, "loadMoreData: ");
        // Debounces: an earlier pending load is dropped and the 500 ms wait restarts. Because
        // isFirst sits on the one shared runnable, the flag from the last call within the window
        // wins; true then false gives a non-first load.
        mainHandler.removeCallbacks(loadMoreTask);
        loadMoreTask.isFirst = isFirst;
        mainHandler.postDelayed(loadMoreTask, 500);


    }

    @Override
    public void onReady() {
        // Marks the current item hidden once the player is ready, then calls showError with
        // playIndex so the view redraws that row.
        Logger.d(TAG, "voicePlayer onReady: ");
        if (currentVoice != null) {
            currentVoice.setHidden(true);
            if (getView() != null){
                getView().showError(playIndex);
            }
        }
    }

    @Override
    public void onStop(String url) {
        Logger.d(TAG, "onStop() called with: url = [" + url + "]");
        // Looks the item up by URL, not by playIndex, because the stop may concern an item other
        // than the current one; an unknown URL gives a negative index and nothing changes.
        int i = VoiceDataUtil.getInstance().findIndexInList(voiceList, url);
        if (i >= 0) {
            voiceList.get(i).setHidden(false);
            if (getView() != null){
                getView().showError(i);
            }
        }


    }

    /**
     * After an error the item is unhidden and continuePlay(false) moves on to the next unliked
     * item, so a failing entry does not halt the queue.
     */
    @Override
    public void onError(int what) {
        Logger.w(TAG, "voicePlayer onError() called with: what = [" + what + "]");
        if (currentVoice != null) {
            currentVoice.setHidden(false);
            if (getView() != null){
                getView().showError(playIndex);
            }
        }
        continuePlay(false);
    }

    /**
     * Same path as onError: unhide, redraw, then advance to the next unliked item from playIndex.
     */
    @Override
    public void onFinished() {
        Logger.d(TAG, "onFinished: ");
        if (currentVoice != null) {
            currentVoice.setHidden(false);
            if (getView() != null){
                getView().showError(playIndex);
            }
        }
        continuePlay(false);


    }

    public void stopRecord() {
        Logger.d(TAG, "stopRecord: ");
        Logger.d(TAG, "confirm: ");
        if (getView() != null) {
            // While loading is true, continuePlay returns at once, so no new voice starts during
            // recording.
            getView().setLoading(true);
        }
    }

    public void confirm() {
        Logger.d(TAG, "confirm: ");
        if (getView() != null) {
            getView().setLoading(true);
        }
    }

    /**
     * getView() is dereferenced here without a null check, so send needs an attached view.
     */
    public void send() {
        Logger.d(TAG, "send: mRec = " + recognizedText + ", path = " + filePath);

        Context context = getView().getActivity().getApplicationContext();

        // The upload result is only logged; the refresh and the delayed reload below run whether
        // or not it succeeds.
        new UploadVoiceRequest(context, new File(filePath), VoiceSquareModel.getInstance().getRecordLength())
                .upload(new UploadVoiceRequest.UploadListener() {
                    @Override
                    public void onSuccess(UploadVoiceResponse data) {
                        Logger.d(TAG, "sendToServer, onSuccess: " + data);
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        Logger.d(TAG, "sendToServer, onFailure: " + code + ", errMsg:" + errMsg);
                    }
                });

        if (getView() != null) {
            getView().onRefresh();
        }
        // After 2 s a non-first load appends whatever the server returns after the last held id;
        // with the 500 ms debounce the pull starts about 2.5 s after send.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMoreData(false);
            }
        }, 2000);
        VoiceService.getInstance().stopAllSpeech();
    }

    /**
     * Stores the recognition text and file path for the next send call; a later call overwrites
     * both.
     */
    public void onDecodeFinish(String rec, String filePath) {
        Logger.d(TAG, "onDecodeFinish() called with: rec = [" + rec + "], filePath = [" + filePath + "]");
        recognizedText = rec;
        this.filePath = filePath;
    }

    public void play(SquareVoiceInfo info) {
        Logger.d(TAG, "play() called with: info = [" + info + "]");
        // indexOf relies on equals, so the item must be one already in voiceList; anything else is
        // logged and skipped.
        if (voiceList == null || info == null || voiceList.indexOf(info) < 0) {
            Logger.w(TAG, "play() called with: not played");
            return;
        }

        playIndex = voiceList.indexOf(info);

        lastPlayIndex = playIndex;

        // Marking the item liked is what makes continuePlay skip it later, so an item reached
        // through continuePlay is not auto-played again.
        voiceList.get(playIndex).setLiked(true);
        currentVoice = voiceList.get(playIndex);

        // Saves the changed item so mergeServerFromLocal can restore the flag on a later pull.
        VoiceDataUtil.getInstance().updateLocalSavedInfo(currentVoice);
        if (getView() != null) {
            getView().setTabCount(playIndex);
            getView().showError(playIndex);
        }


        // The player is given the URL from getAvatarUrl; onStop later matches that URL back to a
        // list index.
        VoicePlayer.getInstance().play(info.getAvatarUrl());

    }


    public void clickLike(SquareVoiceInfo info) {
        Logger.d(TAG, "clickLike() called with: info = [" + info + "]");
        likeInfo = info;
        // The network call runs in likeTask on the main thread, reading likeInfo when it runs.
        mainHandler.post(likeTask);
    }


    /**
     * 引导页  或者 广场页面
     */
    public void showSquareOrGuide() {

        // Returns quietly when the container was never given or has been cleared.
        if (containerRef == null || containerRef.get() == null) {
            return;
        }
        // Built but never passed on.
        NodeFragmentBundle bundle = new NodeFragmentBundle();
        boolean go = BasePrefProvider.isGuideShown(containerRef.get().getActivity());
        if (go) {
            showSquareFragment();
        } else {
            containerRef.get().replaceFragment(SquareGuideFragment.class);
            SquareGuideFragment guideFragment = (SquareGuideFragment) containerRef.get().getTopFragment();
            // The guide is marked shown as soon as it opens, so the next call goes straight to the
            // square even if the user leaves the guide early.
            BasePrefProvider.setGuideShown(containerRef.get().getActivity(), true);
            // The navigator later swaps the guide for the square page and binds this same
            // presenter.
            guideFragment.setNavigator(() -> {
                showSquareFragment();
            });
        }
    }

    private void showSquareFragment() {
        // Casting getTopFragment assumes replaceFragment has already made the new SquareFragment
        // the top entry.
        containerRef.get().replaceFragment(SquareFragment.class);
        SquareFragment squareFragment = (SquareFragment) containerRef.get().getTopFragment();
        squareFragment.bindPresenter(this);
    }

    /**
     * 刷新定时器
     */
    public void startRefreshTimer() {
        // Stopping first keeps at most one refresh task scheduled under the tag.
        stopRefreshTimer();
        Logger.d(TAG, "startRefreshTimer: ");
        refreshTimerTask = new RefreshTimerTask();
        // First run after 10 s, then every 10 s; each run asks for a non-first load, so new items
        // are appended.
        TaskScheduler.getInstance().schedule(refreshTimerTask, "voice_refresh_tag", 10000, 10000);
    }

    public void stopRefreshTimer() {
        Logger.d(TAG, "stopRefreshTimer: ");
        if (refreshTimerTask != null) {
            // Cancels both through the scheduler tag and on the TimerTask itself, then drops the
            // reference so a repeated stop does nothing.
            TaskScheduler.getInstance().cancel("voice_refresh_tag");
            refreshTimerTask.cancel();
            refreshTimerTask = null;
            Logger.d(TAG, "stopRefreshTimer cancel");
        }

    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregisters after the base detach so player events stop reaching a presenter with no
        // view.
        VoicePlayer.getInstance().unregisterCallback(this);
    }

    /**
     * One instance is reused for every load; loadMoreData sets isFirst just before posting it.
     */
    private class LoadMoreRunnable implements Runnable {
        boolean isFirst = false;

        @Override
        public void run() {
            lastIndexId = 0;

            // Takes the id of the last held item as the paging cursor; an empty list leaves it 0.
            if (voiceList != null && voiceList.size() > 0 && voiceList.get(voiceList.size() - 1) != null)
                lastIndexId = voiceList.get(voiceList.size() - 1).getVoiceId();
            if (NetworkUtils.isConnected()) {
                long id = lastIndexId;
                // Asks for the id after the last one held: a last voiceId of 42 sends 43, while an
                // empty list sends 0.
                if (lastIndexId > 0) {
                    id += 1;
                }
                Logger.d(TAG, "LoadMoreRunnable run: indexId :" + lastIndexId);
                Logger.d(TAG, "LoadMoreRunnable run: requestId :" + id);

                NetworkRequestSender.sendRequest(new PullVoiceRequest(id, 1, 100), new ResultCallback<PullVoiceResponse>() {
                    @Override
                    public void onSuccess(PullVoiceResponse data, boolean fromCache) {
                        Logger.d(TAG, "LoadMoreRunnable pullMsg, onSuccess: " + data.getRawResponse());
                        if (data.isSuccess()) {
                            try {
                                JSONObject json = new JSONObject(data.getRawResponse());
                                JSONObject dataJson = json.getJSONObject("data");

                                if (dataJson != null && dataJson.optJSONArray("voiceItems") != null) {

                                    // This local list shadows the field, so the field is reached
                                    // through SquarePresenter.this from here on.
                                    List<SquareVoiceInfo> voiceList = VoiceDataUtil.getInstance().getInfos(dataJson.optJSONArray("voiceItems").toString());
                                    if (voiceList != null && voiceList.size() > 0) {
                                        Logger.d(TAG, "LoadMoreRunnable 1PullVoiceRequest: mList size "+SquarePresenter.this.voiceList.size());

                                        Activity activity = null;
                                        if (getView() != null) {
                                            activity = getView().getActivity();
                                        }

                                        List<SquareVoiceInfo> finalList = new ArrayList<SquareVoiceInfo>() ;
                                        // Merging with locally saved state only happens with a
                                        // live activity; without one finalList stays empty and the
                                        // code falls to the branch that adds nothing.
                                        if (activity != null) {

                                            finalList = VoiceDataUtil.getInstance().mergeServerFromLocal(voiceList);

                                        }

                                        if (finalList != null && finalList.size() > 0) {
                                            Logger.d(TAG, "LoadMoreRunnable onSuccess: final List size = " + finalList.size());
                                            // Returns before touching the list when the view is
                                            // gone, so items fetched then are not added.
                                            if (getView() == null) {
                                                return;
                                            }
                                            // One item is added with add, several with addAll;
                                            // both end with the same list.
                                            if(finalList.size()==1){
                                                SquarePresenter.this.voiceList.add(finalList.get(0));
                                            }else{
                                                SquarePresenter.this.voiceList.addAll(finalList);
                                            }
                                            Logger.d(TAG, "LoadMoreRunnable run: 5mList size  = "+SquarePresenter.this.voiceList.size());
                                            Logger.d(TAG, "LoadMoreRunnable 2PullVoiceRequest: isFirst = "+isFirst);
                                            // A first load passes just the new page to
                                            // showVoiceList; later loads append the page.
                                            if (isFirst) {
                                                getView().showVoiceList(true, finalList);
                                            } else {

                                                getView().appendVoiceList(true, finalList);
                                            }
                                            // Starts playback of new items if the player is idle;
                                            // continuePlay itself returns if something is playing.
                                            getOuter().continuePlay(isFirst);

                                        } else {
                                            Logger.d(TAG, "LoadMoreRunnable 3PullVoiceRequest: ");
                                            if (getView() == null) {
                                                return;
                                            }
                                            // With nothing new, a first load shows the whole held
                                            // list and a later load appends null, so the view
                                            // still ends its loading state.
                                            if (isFirst) {
                                                getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                                Logger.d(TAG, "LoadMoreRunnable: 6mList size  = "+SquarePresenter.this.voiceList.size());

                                            } else {
                                                getView().appendVoiceList(true, null);
                                            }

                                            // Called even when nothing was added, so a paused
                                            // queue can resume on items that are still unliked.
                                            getOuter().continuePlay(isFirst);
                                        }
                                    } else {
                                        // Same outcome as an empty merge: no items are added and
                                        // the view is told the load finished.
                                        Logger.d(TAG, "LoadMoreRunnable 4PullVoiceRequest: ");
                                        Logger.d(TAG, "LoadMoreRunnable 5PullVoiceRequest: ");
                                        if (getView() == null) {
                                            return;
                                        }
                                        if (isFirst) {
                                            getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                            Logger.d(TAG, "LoadMoreRunnable run: 7mList size  = "+SquarePresenter.this.voiceList.size());
                                        } else {
                                            getView().appendVoiceList(true, null);
                                        }
                                        getOuter().continuePlay(isFirst);

                                    }
                                } else {
                                    // Reached when the data object has no voiceItems array.
                                    Logger.d(TAG, "LoadMoreRunnable 6PullVoiceRequest: ");
                                    if (getView() == null) {
                                        return;
                                    }
                                    if (isFirst) {
                                        getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                        Logger.d(TAG, "LoadMoreRunnable: 6mList size  = "+SquarePresenter.this.voiceList.size());
                                    } else {
                                        getView().appendVoiceList(true, null);
                                    }
                                    getOuter().continuePlay(isFirst);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                Logger.d(TAG, "LoadMoreRunnable 7PullVoiceRequest: ");
                                if (getView() == null) {
                                    return;
                                }
                                if (isFirst) {
                                    getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                    Logger.d(TAG, "LoadMoreRunnable : 8mList size  = "+SquarePresenter.this.voiceList.size());
                                } else {
                                    getView().appendVoiceList(true, null);
                                }
                                getOuter().continuePlay(isFirst);


                            }
                        } else {
                            // Server reported failure: same view updates as an empty page.
                            Logger.d(TAG, "LoadMoreRunnable 8PullVoiceRequest: ");
                            if (getView() == null) {
                                return;
                            }
                            if (isFirst) {
                                getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                Logger.d(TAG, "LoadMoreRunnable: 9mList size  = "+SquarePresenter.this.voiceList.size());
                            } else {
                                getView().appendVoiceList(true, null);
                            }
                            getOuter().continuePlay(isFirst);

                        }


                    }

                    @Override
                    public void onError(int errorCode) {
                        Logger.d(TAG, "pullMsg, onFailure: " + errorCode + ",isFirst = "+isFirst);
                        if (getView() != null) {
                            if (isFirst ) {
                                getView().showVoiceList(true, SquarePresenter.this.voiceList);
                                Logger.d("ResponseHandler", "run: 10mList size  = "+SquarePresenter.this.voiceList.size());
                            } else {
                                getView().appendVoiceList(true, null);
                            }
                            continuePlay(isFirst);
                        }

                    }
                });
            } else {
                // Offline: the held list is shown with false and continuePlay is not called.
                Logger.d(TAG, "9PullVoiceRequest: ");
                if (getView() != null) {

                    getView().showVoiceList(false, SquarePresenter.this.voiceList);
                }
            }
        }

        final SquarePresenter getOuter() {
            return SquarePresenter.this;
        }
    }


    /**
     * @param isFirst 是否为第一次进入拉取数据
     */
    public void continuePlay(boolean isFirst) {
        Logger.d(TAG, "continuePlay: mList size " + voiceList.size());

        // Never interrupts: returns while a voice plays or while the view reports loading, as
        // during recording.
        if (VoicePlayer.getInstance().isPlaying() || (getView() != null && getView().isLoading())) {
            Logger.d(TAG, "continuePlay: is VoicePlayer isPlaying do append");
            return;
        }

        boolean flag = false;

        // A non-first call scans forward from playIndex; a first call scans the whole list from 0.
        if (!isFirst) {

            // Skipped when playIndex is -1 or past the end, e.g. before any item has played.
            if (playIndex >= 0 && playIndex < voiceList.size()) {
                for (int i = playIndex; i < voiceList.size(); i++) {
                    if (!voiceList.get(i).isLiked()) {
                        playIndex = i;
                        Logger.d(TAG, "continuePlay: do play index " + playIndex + ",mList = " + voiceList.size());
                        play(voiceList.get(playIndex));
                        flag = true;
                        break;
                    }
                }
            }

        } else {
            // Plays the first unliked item; with items 0 and 1 liked and 2 not, playIndex becomes
            // 2.
            for (int i = 0; i < voiceList.size(); i++) {
                if (!voiceList.get(i).isLiked()) {
                    playIndex = i;
                    Logger.d(TAG, "continuePlay: do play from first index " + playIndex + ",mList = " + voiceList.size());
                    play(voiceList.get(playIndex));
                    flag = true;

                    break;
                }
            }
        }
        // Fallback scan from max(playIndex, 0): with playIndex -1 on a non-first call it starts at
        // 0, so the first unliked item still plays.
        if (!flag) {
            if (voiceList != null) {
                for (int i = Math.max(playIndex, 0); i < voiceList.size(); i++) {
                    if (!voiceList.get(i).isLiked()) {
                        playIndex = i;
                        Logger.d(TAG, "continuePlay: do play by load more index " + playIndex + ",mList = " + voiceList.size());
                        play(voiceList.get(playIndex));
                        flag = true;
                        break;
                    }
                }
                // Every item from the start point on is liked, so playback stops until new items
                // arrive.
                if (!flag) {
                    Logger.d(TAG, "continuePlay: all played !!!,mList = " + voiceList.size());
                }
            } else {
                Logger.w(TAG, "continuePlay: all played !!!,mList = null!!!");
            }

        }


    }

    public void onRecording(int length) {
        Logger.d(TAG, "onRecording() called with: length = [" + length + "]");
        if (getView() != null) {
            // Passes the recording length to setTabIndex as it is.
            getView().setTabIndex(length);
        }

    }

    private class LoadDataRunnable implements Runnable {
        @Override
        public void run() {

            // On a connection, waits 200 ms and then calls loadMoreData, whose own 500 ms debounce
            // puts the first pull about 700 ms after loadData.
            if (NetworkUtils.isConnected()) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreData(true);
                    }
                }, 200);
            } else {
                // Offline: shows a toast and the held list with false, without scheduling a pull.
                ToastUtil.show("网络不给力");
                if (getView() != null) {

                    getView().showVoiceList(false, SquarePresenter.this.voiceList);
                    Logger.d(TAG, "run: 3mList size  = "+SquarePresenter.this.voiceList.size());

                }
            }
        }
    }

    private class LikeRunnable implements Runnable {

        /**
         * Kept only so the failure log can print the last index used.
         */
        private int tempIndex = -1;

        @Override
        public void run() {
            if (NetworkUtils.isConnected()) {
                // Does nothing when the item is no longer in the list or no item was set; offline
                // clicks are dropped without a log.
                if (voiceList != null && likeInfo != null && voiceList.indexOf(likeInfo) >= 0) {
                    String phoneNum = MmkvAccountPreferences.getInstance().getAccountId();
                    // A like needs an account id; without one the click is logged and dropped.
                    if (TextUtils.isEmpty(phoneNum)) {
                        Logger.w(TAG, "click like runnable() called with: by empty phoneNumber");
                        return;
                    }
                    tempIndex = voiceList.indexOf(likeInfo);
                    // Copied into a final local so the callbacks toggle the item at the position
                    // found now, even if the list grows before the reply.
                    final int index = tempIndex;
                    NetworkRequestSender.sendRequest(new VoiceLikeRequest(MmkvAccountPreferences.getInstance().getAccountId(), likeInfo.getVoiceId()),
                            new ResultCallback<VoiceLikeResponse>() {

                                @Override
                                public void onSuccess(VoiceLikeResponse data, boolean fromCache) {
                                    Logger.d(TAG, "click like runnable VoiceLikeRequest onSuccess() called with: data = [" + data + "], fromCache = [" + fromCache + "]");

                                    if (getView() != null) {
                                        // index was taken before this request was sent, so the
                                        // toggle applies to the item at that position. A stored
                                        // negative count is first treated as 0; then a checked
                                        // item goes down by one and an unchecked one up by one,
                                        // e.g. 5 becomes 4 or 6. The checked state is flipped
                                        // afterwards.
                                        boolean isClicked = voiceList.get(index).isChecked();
                                        int likeCount = voiceList.get(index).getLikeCount();

                                        if (likeCount < 0) {
                                            likeCount = 0;
                                        }
                                        Logger.d(TAG, "click like runnable onSuccess: isClicked old =" + isClicked);
                                        if (isClicked) {
                                            voiceList.get(index).setLikeCount(likeCount - 1);

                                        } else {
                                            voiceList.get(index).setLikeCount(likeCount + 1);
                                        }

                                        voiceList.get(index).setChecked(!isClicked);
                                        VoiceDataUtil.getInstance().updateLocalSavedInfo(voiceList.get(index));
                                        getView().showError(index);
                                    }


                                }

                                @Override
                                public void onError(int errorCode) {
                                    Logger.d(TAG, "click like runnable VoiceLikeRequest onFailure() called with: errorCode = [" + errorCode + "]");

                                    // On failure nothing changes; showError only redraws the row
                                    // at the captured index.
                                    if (getView() != null) {
                                        getView().showError(index);
                                    }

                                }
                            });


                } else {
                    Logger.w(TAG, "click like runnable() called with: not do by info or index error" +
                            " tempIndex =" + tempIndex + ",info = " + likeInfo);
                }
            }
        }
    }

    private class RefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            // Skips the tick when offline; loadMoreData posts to the main handler, so the load
            // itself runs on the UI thread.
            if (NetworkUtils.isConnected()) {
                loadMoreData(false);
            }
        }

    }
}
