/*
 * Lists on-device music after storage permission is granted and marks the track now playing.
 * Loading is lazy: loadData either shows a permission prompt or asks ContentListPresenter to load,
 * and the result comes back through showList. The page is registered as a playlist manager
 * listener and an EventBus subscriber in onCreateView and unregistered in onDestroyView;
 * track-change and completion callbacks update each item's playing flag and push the list to the
 * adapter. A permission button posts an event asking for the permission dialog, and an incoming
 * event that says content may be shown triggers a reload.
 */
package com.dorbevan.lanrovio.music.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aitelcomm.music.bean.MusicInfo;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.PermissionEvent;
import com.dorbevan.lanrovio.music.MusicManager.PlayerCallback;
import com.dorbevan.lanrovio.music.R;
import com.dorbevan.lanrovio.music.adapter.LocalMusicAdapter;
import com.dorbevan.lanrovio.music.more.ContentContract;
import com.dorbevan.lanrovio.music.more.ContentListPresenter;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.music.playlist.MusicPlayListManager;
import com.dorbevan.lanrovio.permission.PermissionChecker;
import com.dorbevan.lanrovio.stack.BaseLazyPresenterFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseLazyPresenterFragment implements  PlayerCallback, ContentContract.ContentView {

    private LocalMusicAdapter adapter;
    /**
     * Starts empty so the playback callbacks have a list before the first load; showList later
     * swaps in the presenter's list, which is why those callbacks check for null.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    Unbinder unbinder;
    @BindView(R.id.recycler_view_local)
    RecyclerView mRecyclerView;
    @BindView(R.id.permission)
    View mPermissionView;
    @BindView(R.id.btn_request_permission)
    Button mBtnRequestPermission;

    @Override
    public void setPresenter(ContentContract.ContentPresenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public void onMuteChanged(boolean muted) {

    }

    @Override
    public void setInputText(String speechText) {

    }

    @Override
    public void setOutputText(String info) {

    }

    @Override
    public void onPauseRequest() {

    }

    public void bindPresenter(ContentContract.ContentPresenter presenter) {

    }


    @Override
    protected BasePresenter createPresenter() {
        return newContentListPresenter();
    }


    /**
     * Attaches an empty arguments bundle; the page reads nothing from it.
     */
    public static LocalMusicFragment newInstance() {
        LocalMusicFragment instance = new LocalMusicFragment();
        Bundle bundle = new Bundle();
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_local_music, null);
        unbinder = ButterKnife.bind(this, view);
        // Must be balanced by the two removals in onDestroyView; a listener left registered would
        // keep receiving playback callbacks after the view is gone.
        MusicPlayListManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
        // Posts a PermissionEvent with showDialog set; whichever subscriber handles it shows the
        // dialog, and the result comes back through onEventMainThread.
        mBtnRequestPermission.setOnClickListener(v -> {
            PermissionEvent event = new PermissionEvent();
            event.setShowDialog(true);
            EventBus.getDefault().post(event);
        });
        // forceReload comes from the lazy base class and is set on every view creation.
        forceReload = true;

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    @Override
    protected void loadData() {

        Logger.d("lazyLoad", tag + "lazyLoad: ");
        // Does nothing until a presenter exists; with one, the storage permission decides whether
        // the list or the permission prompt is visible, and the two are never shown together.
        if (presenter != null) {
            if (PermissionChecker.hasStoragePermission()) {
                mPermissionView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                ((ContentListPresenter)presenter).load();
            } else {
                mPermissionView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    // 初始化控件
    private void initRecyclerView() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new LocalMusicAdapter(getActivity(), musicInfos);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Reads the musicInfos field at tap time, so it plays whichever list showList last stored,
        // starting at the tapped index.
        adapter.setOnItemClickListener(new LocalMusicAdapter.OnItemClickListener(){

            @Override
            public void onClick(int pos) {
                MusicPlayListManager.getInstance().playMusicList(musicInfos, pos);
            }
        });

        // Draws the shape_music_local_divider drawable between rows.
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(getActivity(), 1);
        listDividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));
        mRecyclerView.addItemDecoration(listDividerDecoration);
    }

    protected ContentListPresenter newContentListPresenter() {
        return new ContentListPresenter(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        MusicPlayListManager.getInstance().removeListener(this);
    }

    @Override
    public void showList(final List list) {
        mainHandler.post(new Runnable(){
            @Override
            public void run() {
                // Replaces the list reference on the main thread, so the playback callbacks and
                // the click handler see the new list from then on.
                musicInfos = list;
                // When something is already playing, marks the current track in the fresh list
                // before it is shown, using the manager's current index and song.
                if (MusicPlayListManager.getInstance().isPlaying()) {
                    int index = MusicPlayListManager.getInstance().getCurrentIndex();
                    MusicInfo musicInfo = MusicPlayListManager.getInstance().getCurrentMusic();
                    onTrackChanged(musicInfo, index);
                }
                showMusicList(musicInfos);
            }
        });
    }

    @Override
    public void hideLoading() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows an empty list but leaves musicInfos as it was, so later playback callbacks
                // still work on the last loaded list.
                showMusicList(new ArrayList());
            }
        });
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onCompletion() {
        if (musicInfos == null) {
            return;
        }
        // Clears the playing flag on every item after a track finishes, then redraws.
        for (int i = 0; i < musicInfos.size(); i++) {
            musicInfos.get(i).setPlaying(false);
        }
        showMusicList(musicInfos);
    }

    @Override
    public void onBuffering(boolean buffering) {

    }

    @Override
    public void onProgress(float percentage, int position) {

    }

    @Override
    public void onTrackChanged(MusicInfo info, int position) {
        if (musicInfos == null || info == null) {
            return;
        }
        for (int i =0; i < musicInfos.size(); i++) {
            // An item is marked only if both its index and its song name match. For example,
            // position 2 with an item at index 2 named the same as info marks that item alone; if
            // the name at index 2 differs, no item is marked.
            if (i == position && TextUtils.equals(musicInfos.get(i).getSongName(), info.getSongName())) {
                musicInfos.get(i).setPlaying(true);
            } else {
                musicInfos.get(i).setPlaying(false);
            }
        }
        showMusicList(musicInfos);
    }

    @Override
    public void onSeek(int percentage) {

    }

    public void showMusicList(List<MusicInfo> list) {
        final FragmentActivity activity = getActivity();
        // Skips the update once the fragment is detached, which can happen when a posted runnable
        // runs after the view is gone.
        if (activity == null || !isAdded()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setMusicList(list);
            }
        });
    }

    /**
     * EventBus delivers methods named onEventMainThread on the main thread, so loadData can change
     * view visibility here.
     */
    public void onEventMainThread(PermissionEvent event) {
        Logger.d(tag, "onEventMainThread: " + event);
        // Reloads only when the event allows content and the permission is now granted; with no
        // presenter, nothing is loaded.
        if (event != null && event.isShowContent() && PermissionChecker.hasStoragePermission()) {
            if (presenter != null) {
                loadData();
            }
        }
    }
}
