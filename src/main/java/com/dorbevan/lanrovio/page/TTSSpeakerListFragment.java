/*
 * Shows the account's TTS speakers as one grouped list and lets the user preview, buy, download or
 * switch to a speaker. loadSpeakerList fetches the server lists and flattens them into
 * speakerList: each group gets a header item, then its speakers, each tagged with a type that the
 * click handler branches on. A select tap either starts a trade request that opens a store page,
 * whose result reloads the list, or runs prepareDownload. That path calls
 * ttsPresenter.loadTtsConfig, then onTtsConfigLoaded, then startDownload, which either starts
 * TTSDownloadService or switches speaker at once. Download progress comes back as DownloadEvent
 * through EventBus, and selectedSpeaker carries the chosen item across these asynchronous steps.
 */
package com.dorbevan.lanrovio.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.dorbevan.account.account.carinfo.AccountManager;
import com.dorbevan.account.tts.TTSSpeakerListRequest;
import com.dorbevan.account.tts.TTSSpeakerListResponse;
import com.dorbevan.account.tts.TTSSpeakerSetResponse;
import com.dorbevan.account.tts.TTSSpeakerTradeRequest;
import com.dorbevan.account.tts.TTSSpeakerTradeResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.net.NetWorkMonitorManager;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.adapter.TTSSpeakerListAdapter;
import com.dorbevan.lanrovio.analytics.StatsReporter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.TTSSpeakerInfo;
import com.dorbevan.lanrovio.bean.TTSSpeakerListInfo;
import com.dorbevan.lanrovio.event.DownloadEvent;
import com.dorbevan.lanrovio.jsbridge.TTSSpeakerReqManager;
import com.dorbevan.lanrovio.jsbridge.TtsResourceManager;
import com.dorbevan.lanrovio.service.TTSDownloadService;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.dorbevan.lanrovio.utils.MultiMediaPlayer;
import com.dorbevan.lanrovio.voice.TtsManager;
import com.dorbevan.lanrovio.widget.LoginProgressManager;
import com.dorbevan.lanrovio.youzan.YouzanActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * TTS发音人列表页面
 */

public class TTSSpeakerListFragment extends BasePresenterFragment  implements TtsResourceManager.TtsCallback{

    /**
     * Bound by ButterKnife in onCreateView and released by unbinder.unbind() in onDestroyView, so
     * it is only usable between those calls.
     */
    @BindView(R.id.recycler_view_more)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;
    /**
     * Shown instead of the list only when a load fails while speakerList is still empty; the
     * refresh button in it calls loadSpeakerList again.
     */
    @BindView(R.id.id_speaker_net_error)
    View mNetErrorView;
    Unbinder unbinder;
    /**
     * Created at the end of initRecyclerView; stopped on every select tap and in onDestroyView so
     * a preview never outlives the page or overlaps a purchase or download.
     */
    private MultiMediaPlayer auditionPlayer;

    /**
     * Flat list backing the adapter, which gets this same reference, so in-place changes followed
     * by notifyDataSetChanged show on screen; holds group header items mixed with speaker entries.
     */
    private ArrayList<TTSSpeakerInfo> speakerList = new ArrayList<>();
    private TTSSpeakerListAdapter speakerAdapter;
    private LoginProgressManager loadingDialog = new LoginProgressManager();
    /**
     * Set on every in-range tap, audition or select, and read later by startDownload and
     * switchSpeaker's callbacks, so a newer tap replaces the speaker an earlier asynchronous step
     * will act on.
     */
    private TTSSpeakerInfo selectedSpeaker = null;
    private TtsResourceManager ttsPresenter;
    /**
     * Only used in onDestroyView to drop any pending callbacks or messages.
     */
    private Handler handler;
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Marking the root clickable makes it consume touches, so taps on empty areas do not reach
        // views behind this fragment.
        View contentView = View.inflate(getContext(), R.layout.fragment_tts_speakers_list, null);
        contentView.setClickable(true);
        unbinder = ButterKnife.bind(this, contentView);
        handler = new Handler(Looper.getMainLooper());
        // Passing this as the callback is what routes onTtsConfigLoaded back here after
        // prepareDownload.
        ttsPresenter = new TtsResourceManager(getContext(), this);
        // Registration is needed for onEventMainThread to receive DownloadEvent; the matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        // initRecyclerView ends by calling loadSpeakerList, so handler, ttsPresenter and the bound
        // views must already exist at this point.
        initRecyclerView();
        return contentView;
    }

    private void initRecyclerView() {
        mRecyclerView.setLinearLayout();
        speakerAdapter = new TTSSpeakerListAdapter(getHostActivity(), speakerList, true);
        speakerAdapter.setItemClickListener(new TTSSpeakerListAdapter.OnSpeakerClickListener() {
            @Override
            public void onClick(TTSSpeakerListAdapter.ItemClickType type, final int position) {
                // Positions outside speakerList are ignored, which also covers taps that arrive
                // while the list is being rebuilt.
                if (position < 0) return;
                if (position > speakerList.size() - 1) return;
                // Selection is updated before the click type is checked, so an audition tap also
                // changes which speaker a later download targets.
                selectedSpeaker = speakerList.get(position);
                if (type == TTSSpeakerListAdapter.ItemClickType.SELECT) {
                    if (auditionPlayer != null) {
                        auditionPlayer.stop();
                    }
                    // Type "2" is set for items from the need-purchase list, and those always go
                    // through the trade flow.
                    if (TextUtils.equals(selectedSpeaker.getType(), "2")) {
                        purchaseSpeaker(selectedSpeaker);
                    } else if (TextUtils.equals(selectedSpeaker.getType(), "1")) {
                        if (!TextUtils.equals(selectedSpeaker.getStatus(), "1")) {
                            prepareDownload();
                            return;
                        }
                        purchaseSpeaker(selectedSpeaker);
                    } else if (TextUtils.equals(selectedSpeaker.getType(), "0")) {
                        // Type "0" marks default items, which are downloaded or switched to
                        // directly; items with any other type, such as headers, fall through with
                        // no action.
                        prepareDownload();
                    }
                } else if (type == TTSSpeakerListAdapter.ItemClickType.AUDITATION) {
                    // Items without an audition URL ignore audition taps silently.
                    if (!TextUtils.isEmpty(selectedSpeaker.getAuditionUrl())) {
                        if (!NetWorkMonitorManager.getInstance().isNetworkAvailable(StartupTaskRunner.getApplication())) {
                            ToastUtil.show("网络不给力，请稍后再试");
                            return;
                        }
                        // Prevents restarting a preview for the item already flagged as playing.
                        if (selectedSpeaker.isPlaying()) {
                            Logger.e("TTSSpeakerListFragment", "speaker audition fail , because of current audition is playing.");
                            return;
                        }
                        StatsReporter.reportVoiceSpeaker(StartupTaskRunner.getApplication(), selectedSpeaker.getTtsId(), selectedSpeaker.getTtsName());
                        // Silences any ongoing TTS speech so the preview is not mixed with it.
                        TtsManager.getInstance().shutupAll();
                        if (auditionPlayer != null) {
                            auditionPlayer.play(StartupTaskRunner.getApplication(), selectedSpeaker.getAuditionUrl(), new MultiMediaPlayer.PlaybackListener() {
                                @Override
                                public void onStart() {
                                    Logger.i("TTSSpeakerListFragment", "onReady");
                                    // The tap-time position is captured, so these callbacks update
                                    // whatever item sits at that index when playback starts or
                                    // stops.
                                    speakerList.get(position).setPlaying(true);
                                    speakerAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onStop() {
                                    Logger.i("TTSSpeakerListFragment", "onComplete");
                                    speakerList.get(position).setPlaying(false);
                                    speakerAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        });
        mRecyclerView.setAdapter(speakerAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both pull and push refresh are off; the list reloads only through the net-error refresh
        // button or a return from the store page.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(false);
        auditionPlayer = new MultiMediaPlayer();
        loadSpeakerList();
    }

    /**
     * Starts the store page with request code 273, the same code onActivityResult checks to reload
     * the list; the title argument is not passed on.
     */
    private void openYouzanPage(String title, String url) {
        Intent toYouzan = new Intent(getHostActivity(), YouzanActivity.class);
        toYouzan.putExtra("url", url);
        getHostActivity().startActivityForResult(toYouzan, 273);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);

    }

    private void loadSpeakerList() {
        // The dialog is closed on both callback paths; context is cast to Activity, so this relies
        // on the fragment being attached to one.
        loadingDialog.showLoading((Activity) context, "加载中");
        showNetError(false);
        String token = MmkvAccountPreferences.getInstance().getToken();
        TTSSpeakerListRequest request = new TTSSpeakerListRequest(token);
        // Timeout is 30 * 1000 = 30000 ms, and retry rethrows the error, so the first failure goes
        // straight to onError with no retries.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentRetryCount() {
                return 0;
            }

            @Override
            public int getCurrentTimeout() {
                return 30 * 1000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        NetworkRequestSender.sendRequest(request, new ResultCallback<TTSSpeakerListResponse>() {
            @Override
            public void onSuccess(TTSSpeakerListResponse result, boolean fromCache) {
                try {
                    TTSSpeakerListInfo data = result.ttsSpeakerListInfo;
                    if (null != data) {
                        // The old list is cleared only when data is present; a response without
                        // data leaves the previous list as it was.
                        speakerList.clear();
                        // TTS发音人列表
                        List<TTSSpeakerInfo> defaultList = data.getDefaultList();
                        if (null != defaultList && defaultList.size() > 0) {
                            // 发音人分组
                            TTSSpeakerInfo defaultItem = new TTSSpeakerInfo();
                            defaultItem.setTtsId("默认");
                            speakerList.add(defaultItem);
                            for (TTSSpeakerInfo t : defaultList) {
                                // Tagging each server item by its source list is what the click
                                // handler branches on.
                                t.setType("0");
                                // The exist flag records whether the speaker's bin file is already
                                // on disk according to ttsPresenter.
                                t.setExist(ttsPresenter.hasSpeakerBin(t.getTtsSpeaker()));
                                speakerList.add(t);
                            }
                        }
                        List<TTSSpeakerInfo> purchargedList = data.getPurchargedList();
                        if (null != purchargedList && purchargedList.size() > 0) {
                            // 发音人分组
                            TTSSpeakerInfo purchargedItem = new TTSSpeakerInfo();
                            purchargedItem.setTtsId("已购买");
                            speakerList.add(purchargedItem);
                            for (TTSSpeakerInfo t : purchargedList) {
                                t.setType("1");
                                t.setExist(ttsPresenter.hasSpeakerBin(t.getTtsSpeaker()));
                                speakerList.add(t);
                            }
                        }
                        List<TTSSpeakerInfo> needPurchargeList = data.getNeedPurchargeList();
                        if (null != needPurchargeList && needPurchargeList.size() > 0) {
                            // 发音人分组
                            TTSSpeakerInfo needPurchargeItem = new TTSSpeakerInfo();
                            needPurchargeItem.setTtsId("声优广场");
                            speakerList.add(needPurchargeItem);
                            for (TTSSpeakerInfo t : needPurchargeList) {
                                t.setType("2");
                                t.setExist(ttsPresenter.hasSpeakerBin(t.getTtsSpeaker()));
                                speakerList.add(t);
                            }
                        }
                        // Marks the speaker the server reports as in use; this only happens when
                        // data is present.
                        speakerAdapter.setCurrentTtsId(data.getUseTtsResID());
                    }
                    // Reached only after the list is rebuilt; an exception thrown earlier skips it
                    // and is just printed.
                    loadingDialog.dismissLoading();
                    Logger.i("ResponseHandler", "data:" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode) {
                Logger.i("ResponseHandler", "errorCode:" + errorCode);
                loadingDialog.dismissLoading();
                // The error view appears only when nothing is loaded yet; for example, a failed
                // reload after returning from the store keeps the old list and shows just the
                // toast.
                if (speakerList != null) {
                    if (speakerList.size() == 0) {
                        showNetError(true);
                    }
                }
                ToastUtil.show("网络不给力，请稍后再试");
            }
        });
        Logger.i("devuser", "requestTTSSpeakerInfo :" + request);
    }

    private void showNetError(boolean show) {
        // Guards calls that arrive after the views are unbound, when the field may no longer
        // reference a view.
        if(null == mNetErrorView) {
            return;
        }
        if(show) {
            mRecyclerView.setVisibility(View.GONE);
            mNetErrorView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mNetErrorView.setVisibility(View.GONE);
        }
    }


    private void purchaseSpeaker(TTSSpeakerInfo ttsSpeakerInfo) {
        if (ttsSpeakerInfo == null) return;
        // An item with an empty ttsId has nothing to trade, so no request is made.
        if (TextUtils.isEmpty(ttsSpeakerInfo.getTtsId())) return;
        TtsManager.getInstance().shutupAll();
        loadingDialog.showLoading((Activity) context, "加载中");
        String token = MmkvAccountPreferences.getInstance().getToken();
        // Read once before the asynchronous call; both values are captured by the inner callbacks.
        final String accountId = MmkvAccountPreferences.getInstance().getAccountId();

        // The token is validated before the trade request. onSuccess sends the request, onError
        // shows a toast and keeps the page, and onFailure closes the page.
        AccountManager.getInstance().validateTokenThenDoSomething(StartupTaskRunner.getApplication(), new AccountManager.ValidateCallback() {
            @Override
            public void onSuccess(String s) {
                NetworkRequestSender.sendRequest(new TTSSpeakerTradeRequest(StartupTaskRunner.getApplication(), token, ttsSpeakerInfo.getTtsId(), accountId),
                        new ResultCallback<TTSSpeakerTradeResponse>() {
                            @Override
                            public void onSuccess(TTSSpeakerTradeResponse result, boolean fromCache) {
                                Logger.i("ResponseHandler", "data:" + result.toString());
                                loadingDialog.dismissLoading();
                                // Only a successful result with non-empty data opens the store,
                                // using data as the URL; any other result shows a toast and closes
                                // the page.
                                if (result.success && !TextUtils.isEmpty(result.data)) {
                                    openYouzanPage("商城", result.data);
                                } else {
                                    Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                                    exitPage();
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                Logger.i("ResponseHandler", "errorCode:" + errorCode);
                                loadingDialog.dismissLoading();
                                Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
                                exitPage();
                            }
                        });
            }

            @Override
            public void onError(int errorCode) {
                Logger.e("TTSSpeakerListFragment", "onError() called with: code = [" + errorCode + "]");
                loadingDialog.dismissLoading();
                Toast.makeText(context, "网络不给力，请稍后再试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int errorCode) {
                Logger.e("TTSSpeakerListFragment", "doLogout() called with: code = [" + errorCode + "]");
                loadingDialog.dismissLoading();
                exitPage();
            }

        });

    }


    /**
     * Does not download by itself: loadTtsConfig runs first, and its completion arrives in
     * onTtsConfigLoaded, which calls startDownload.
     */
    private void prepareDownload() {
        Logger.i("TTSSpeakerListFragment", "准备下载TTS");
        if (selectedSpeaker == null) return;
        if (TextUtils.isEmpty(selectedSpeaker.getTtsId())) return;
        ttsPresenter.loadTtsConfig();
    }

    void startDownload() {
        Logger.i("TTSSpeakerListFragment", "开始下载TTS");
        // Looks for "<speaker>.bin" in the TTS directory; for a speaker value "abc" the file is
        // ttsDir/abc.bin.
        File file = new File(ttsPresenter.getTtsDir(), selectedSpeaker.getTtsSpeaker() + ".bin");
        StatsReporter.reportVoiceSpeakerSelect(StartupTaskRunner.getApplication(), selectedSpeaker.getTtsId(), selectedSpeaker.getTtsName());
        // If the file is missing, TTSDownloadService is started with the speaker name and progress
        // returns through DownloadEvent; if it is present, the switch is made now under a loading
        // dialog.
        if (!file.exists()) {
            Logger.i("TTSSpeakerListFragment", "本地没有发音人" + selectedSpeaker.getTtsSpeaker() + "去下载");
            Intent intent = new Intent(getHostActivity(), TTSDownloadService.class);
            intent.putExtra(TTSDownloadService.requireSpeakerKey, selectedSpeaker.getTtsSpeaker());
            getContext().startService(intent);
        } else {
            Logger.i("TTSSpeakerListFragment", "本地有发音人:" + selectedSpeaker.getTtsSpeaker());
            loadingDialog.showLoading((Activity) context, "切换中");
            switchSpeaker();
        }
    }

    /**
     * With greenrobot EventBus, a method named onEventMainThread is delivered on the main thread,
     * so the adapter can be updated here directly.
     */
    public void onEventMainThread(DownloadEvent event) {
        Logger.i("TTSSpeakerListFragment", "DownloadEvent event:" + event.toString());
        updateNotice(event);
        updateDownloadProgress(event);
    }

    /**
     * Silences TTS, then sends the selected speaker's id, speaker, name, speed and volume; the
     * result callbacks read selectedSpeaker again when they run.
     */
    private void switchSpeaker() {
        TtsManager.getInstance().shutupAll();
        TTSSpeakerReqManager.getInstance().setTTSSpeaker(selectedSpeaker.getTtsId(),
                selectedSpeaker.getTtsSpeaker(),
                selectedSpeaker.getTtsName(),
                selectedSpeaker.getTtsSpeed(),
                selectedSpeaker.getTtsVolume(), new TTSSpeakerReqManager.SpeakerSetCallback() {

                    @Override
                    public void onSuccess(TTSSpeakerSetResponse result, boolean fromCache) {
                        // After a successful switch the adapter marks this speaker as current, and
                        // its notice text, if any, is spoken with 3 as the second argument.
                        speakerAdapter.setCurrentTtsId(selectedSpeaker.getTtsId());
                        loadingDialog.dismissLoading();
                        if (!TextUtils.isEmpty(selectedSpeaker.getNotice())) {
                            TtsManager.getInstance().speak(selectedSpeaker.getNotice(), 3);
                        }
                    }

                    @Override
                    public void onError(int ret) {
                        loadingDialog.dismissLoading();
                    }

                    @Override
                    public void onLogout(int ret) {
                        loadingDialog.dismissLoading();
                        // A logout result closes the whole page, as the trade flow also does on
                        // token failure.
                        exitPage();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 is the request code used by openYouzanPage; reloading picks up any speaker bought in
        // the store.
        if (requestCode == 273) {
            loadSpeakerList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown stops speech, drops handler messages, unbinds views, stops the preview, closes
        // the dialog and unregisters from EventBus.
        TtsManager.getInstance().shutupAll();
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
        if (auditionPlayer != null) {
            auditionPlayer.stop();
        }
        loadingDialog.dismissLoading();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPauseRequest() {

    }

    @OnClick({R.id.iv_back, R.id.tv_net_error_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Back from the toolbar finishes the host activity rather than popping just this
                // fragment.
                exitPage();
                break;
            case R.id.tv_net_error_refresh:
                loadSpeakerList();
                break;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key also finishes the activity, and the event is still passed to super
            // afterwards.
            case KeyEvent.KEYCODE_BACK://获取back键
                exitPage();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void exitPage() {
        // getActivity() is used here without a null check, so this expects the fragment to still
        // be attached.
        getActivity().finish();
    }

    @Override
    public void onTtsConfigLoaded() {
        startDownload();
    }

    void updateNotice(DownloadEvent event) {
        String notice = getNoticeByTtsId(event.getId());
        // The notice is spoken only once a download reaches STATE_DONE for an id found in
        // speakerList.
        if (!TextUtils.isEmpty(notice) && event.getState() == DownloadEvent.STATE_DONE) {
            TtsManager.getInstance().speak(notice, 3);
        }
    }

    /**
     * Linear scan over all items, headers included; returns an empty string when no ttsId matches,
     * which updateNotice treats as nothing to say.
     */
    private String getNoticeByTtsId(String id) {
        for (TTSSpeakerInfo speaker : speakerList) {
            if (speaker.getTtsId().equals(id)) {
                return speaker.getNotice();
            }
        }
        return "";
    }

    /**
     * Every item with a matching ttsId is updated. STATE_START stores the reported percent,
     * STATE_FAILED stores -1, and STATE_DONE resets the percent to 0, marks the file as existing
     * and makes the speaker current.
     */
    private void updateDownloadProgress(DownloadEvent event) {
        for (TTSSpeakerInfo speaker : speakerList) {
            if (speaker.getTtsId().equals(event.getId())) {
                if (event.getState() == DownloadEvent.STATE_START) {
                    speaker.setPercent(event.getPercent());
                    speakerAdapter.notifyDataSetChanged();
                } else if (event.getState() == DownloadEvent.STATE_FAILED) {
                    speaker.setPercent(-1);
                    speakerAdapter.notifyDataSetChanged();
                } else if (event.getState() == DownloadEvent.STATE_DONE) {
                    speaker.setPercent(0);
                    speaker.setExist(true);
                    // Unlike the other two states, this branch does not call notifyDataSetChanged
                    // itself; it only updates the current id through the adapter.
                    speakerAdapter.setCurrentTtsId(event.getId());
                }
                Logger.i("TTSSpeakerListFragment", "onEventMainThread event:" + speaker.toString());
            }
        }
    }

}
