/*
 * Shows a list of voice entries beside a circular timer panel, sending user actions to a
 * SquarePresenter and applying what it reports back to the views. onCreateView binds the views
 * first, then initCircleBar creates the handler and adapter and asks the presenter for data, so
 * that order must hold. Every callback that touches views posts a Runnable to a main-looper
 * Handler, so updates run on the main thread whoever calls in; onDestroyView clears that queue.
 * The voiceInfos list is shared by the adapter, the diff callback and the local save, and
 * isRecording and isDragging carry state between callbacks.
 */
package com.dorbevan.voicesquare.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.adapter.base.BaseQuickAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.CircleBarView;
import com.dorbevan.lanrovio.ui.widget.ColorBlender;
import com.dorbevan.modules.AppConfig;
import com.dorbevan.voicesquare.R;
import com.dorbevan.voicesquare.VoiceSquareModel;
import com.dorbevan.voicesquare.adapter.CustomLinearLayoutManager;
import com.dorbevan.voicesquare.adapter.SquareVoiceAdapter;
import com.dorbevan.voicesquare.adapter.SquareVoiceDiffCallback;
import com.dorbevan.voicesquare.bean.SquareVoiceInfo;
import com.dorbevan.voicesquare.player.VoicePlayer;
import com.dorbevan.voicesquare.util.VoiceDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of SquareVoiceContract and as the adapter's load-more listener; each
 * presenter call casts the inherited presenter field to SquarePresenter.
 */
public class SquareFragment extends BasePresenterFragment implements View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener, SquareVoiceContract.SquareVoiceView {

    private static final String TAG = "SquareFragment";

    private TextView recordProgressText;
    /**
     * Created in initCircleBar before the adapter and the first data request, so any callback
     * those trigger already has a handler to post to.
     */
    private Handler handler;
    private ConstraintLayout recordView;
    private Button sendButton;
    private Button repeatButton;
    private SquareVoiceAdapter voiceAdapter;
    private RecyclerView recyclerView;
    private Button initSendButton;
    private ConstraintLayout initView;
    private TextView cancelText;
    private SwipeRefreshLayout swipeRefresh;
    private int pageIndex = 0;
    /**
     * Backing list for the adapter; showVoiceList swaps in a fresh copy, while appendVoiceList
     * grows the current one in place on the main thread.
     */
    private List<SquareVoiceInfo> voiceInfos = new ArrayList<>();
    private CircleBarView circleBar;
    /**
     * True while the user drags or a fling settles; setTabCount checks it so automatic scrolling
     * doesn't fight the user.
     */
    private boolean isDragging = false;
    private boolean canLoadMore = true;
    /**
     * Set by onLoadMore when the record panel is shown and cleared by onRefresh; isLoading reports
     * it.
     */
    private boolean isRecording = false;


    @Override
    public void setPresenter(SquareVoiceContract.SquareVoicePresenter presenter) {
        // bindPresenter casts to SquarePresenter, so any other implementation of the contract
        // fails here with ClassCastException.
        bindPresenter(presenter);
    }

    @Override
    protected BasePresenter createPresenter() {
        return createPresenter12();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the container's layout params aren't applied to the
        // root.
        View view = View.inflate(getActivity(), R.layout.fragment_square, null);
        bindViews(view);
        // Also builds the adapter and requests data, so it relies on the fields bound just above.
        initCircleBar();
        if (AppConfig.isDebugEnabled()) {
            GlobalServices.getMusicPlayService().onSquareOpened();
        }

        return view;
    }



    private void bindViews(View view) {
       MaterialImageView  close_btn= (MaterialImageView) view.findViewById(R.id.iv_close);
         swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
         recyclerView = (RecyclerView) view.findViewById(R.id.content);
        recordProgressText = (TextView) view.findViewById(R.id.record_progress);
        circleBar = (CircleBarView) view.findViewById(R.id.circle_bar_view);
        cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        sendButton = (Button) view.findViewById(R.id.btn_send);
         repeatButton = (Button) view.findViewById(R.id.btn_repeat);
        initView = (ConstraintLayout) view.findViewById(R.id.init_view);
        recordView = (ConstraintLayout) view.findViewById(R.id.record_view);
        initSendButton = (Button) view.findViewById(R.id.btn_init_send);
        close_btn.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        initSendButton.setOnClickListener(this);
    }

    private void initCircleBar() {

        // Main looper, so posted work runs on the UI thread even when presenter callbacks arrive
        // from elsewhere.
        handler = new Handler(Looper.getMainLooper());
        initAdapter();

        ((SquarePresenter) presenter).loadData();

        circleBar.setTextView(recordProgressText);
        // Scale of 30 with progress reset to 0; onRefresh repeats the same reset call when
        // returning to the initial panel.
        circleBar.setMaxNum(30);
        circleBar.setProgressNum(0,1000);
        final ColorBlender mBlender = new ColorBlender(getResources().getColor(R.color.color_standard), getResources().getColor(R.color.color_standard));
        circleBar.setOnAnimationListener(new CircleBarView.OnAnimationListener() {
            //设置文字，包括底部文字
            @Override
            public SpannableString getProgressText(float maxValue, float currentValue, float angle) {
                SpannableString spannableString;
                // Truncates toward zero: 12.7 gives "12", so the text is "12S" with the larger
                // style on range 0..2 and the smaller one on 2..3.
                int num2 = (int) currentValue;
                String num1 = String.valueOf(num2);
                String secondStr = "S";
                spannableString = new SpannableString(num1 + secondStr);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), xxxLargeStyle()), 0, num1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(getContext(), xxLargeStyle()), num1.length(), num1.length() + secondStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannableString;
            }

            //设置圆弧颜色
            @Override
            public void applyProgressColor(Paint paint, float maxValue, float currentValue, float angle) {
                paint.setColor(mBlender.blend(maxValue));
            }


            private int xxxLargeStyle() {
                return R.style.XXXLargeStandardText;
            }

            private int xxLargeStyle() {
                return R.style.XXLargeStandardText;
            }

        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setScrollListener() {
        // Only tracks whether a scroll is in progress; the flag is read by setTabCount.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Logger.d(TAG, "onScrollStateChanged: SCROLL_STATE_IDLE");
                        isDragging = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Logger.d(TAG, "onScrollStateChanged: SCROLL_STATE_DRAGGING");
                        isDragging = true;
                        break;
                    // Settling counts as dragging too, so a fling still blocks auto-scroll until
                    // the list goes idle.
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Logger.d(TAG, "onScrollStateChanged: SCROLL_STATE_SETTLING");
                        isDragging = true;
                        break;
                }
            }
        });
    }


    private void initAdapter() {
        Logger.d(TAG, "initAdapter: ");
       swipeRefresh.setColorSchemeColors(Color.rgb(0x2F, 0xDF, 0xBD));
        // Pull-to-refresh is switched off; the layout keeps only its colour scheme.
        swipeRefresh.setEnabled(false);
        // setTabCount casts the layout manager to LinearLayoutManager, so this class has to remain
        // one.
        recyclerView.setLayoutManager(new CustomLinearLayoutManager(getHostActivity()));
        voiceAdapter = new SquareVoiceAdapter(voiceInfos);
        // Registers this fragment so onLoadMoreRequested reaches the presenter.
        voiceAdapter.setOnLoadMoreListener(this, recyclerView);
        voiceAdapter.setPreLoadNumber(1);
        recyclerView.setAdapter(voiceAdapter);

        // The diff callback gets the same list instance the adapter was built with.
        SquareVoiceDiffCallback callback = new SquareVoiceDiffCallback(voiceInfos);
        voiceAdapter.setNewDiffData(callback);
        setScrollListener();

        voiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes the adapter's current data: the voice row starts playback, and
                // the like text and like icon both toggle a like.
                Logger.d(TAG, "onItemChildClick() called with: adapter = [" + adapter + "], view = [" + view + "], position = [" + position + "]");
                if (view != null) {
                    if (view.getId() == R.id.cl_voice) {
                        ((SquarePresenter) presenter).play(voiceAdapter.getData().get(position));
                    } else if (view.getId() == R.id.tv_like) {
                        ((SquarePresenter) presenter).clickLike(voiceAdapter.getData().get(position));
                    } else if (view.getId() == R.id.iv_like) {
                        ((SquarePresenter) presenter).clickLike(voiceAdapter.getData().get(position));

                    }
                }
            }
        });

    }

    //加载更多
    @Override
    public void onLoadMoreRequested() {
        // Passes false to the presenter's loadMoreData; its results come back through
        // appendVoiceList.
        Logger.d(TAG, "onLoadMoreRequested: ");
        ((SquarePresenter) presenter).loadMoreData(false);
    }






    @Override
    public void onClick(View v) {
        if (v != null) {
            int i = v.getId();
            // Close finishes the square, cancel and repeat go to VoiceSquareModel's start and
            // pause, send goes to the presenter, and the initial send button enters the send flow.
            if (i == R.id.iv_close) {
                VoiceSquareModel.getInstance().onFinish();

            } else if (i == R.id.tv_cancel) {
                VoiceSquareModel.getInstance().onStart();

            } else if (i == R.id.btn_send) {
                ((SquarePresenter) presenter).send();
            } else if (i == R.id.btn_repeat) {
                VoiceSquareModel.getInstance().onPause();

            } else if (i == R.id.btn_init_send) {
                VoiceSquareModel.getInstance().onEnterSendMsg();

            }
        }
    }

    @Override
    public boolean isLoading() {
        // Reports the record-panel state, not a data load.
        return isRecording;
    }


    @Override
    public void onRefresh() {
        Logger.d(TAG, "showInitView: ");
        // Flag changes at once on the calling thread; the panel switch waits for the main thread.
        isRecording = false;
        ((SquarePresenter) presenter).startRefreshTimer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Null checks guard against the posted Runnable running after views were never
                // bound.
                if (initView != null)
                    initView.setVisibility(View.VISIBLE);
                if (circleBar != null) {
                    // Resets the timer ring to zero each time the initial panel comes back.
                    circleBar.setProgressNum(0,1000);
                }
                if (recordView != null)
                    recordView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onLoadMore() {
        Logger.d(TAG, "showRecordView: ");
        isRecording = true;
        ((SquarePresenter) presenter).stopRefreshTimer();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (initView != null)
                    initView.setVisibility(View.GONE);
                if (recordView != null)
                    recordView.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void setInputText(String input) {

    }

    @Override
    public void setOutputText(String output) {

    }


    @Override
    public void setLoading(boolean flag) {
        Logger.d(TAG, "enableBtn() called with: flag = [" + flag + "]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Send and repeat are always enabled or disabled together.
                if (flag) {
                    repeatButton.setEnabled(true);
                    sendButton.setEnabled(true);
                } else {
                    repeatButton.setEnabled(false);
                    sendButton.setEnabled(false);
                }

            }
        });
    }



    @Override
    public void showVoiceList(boolean isSuccess, List<SquareVoiceInfo> infos) {
        Logger.d(TAG, "showContent() called with: isSuccess = [" + isSuccess + "], infos size = [" + (infos == null ? "null" : infos.size() + "]"));

        // The copy is taken at once on the calling thread, so later changes to the caller's list
        // don't reach the adapter; a null list keeps the previous contents.
        if (infos != null) {
            voiceInfos = new ArrayList<>(infos);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                voiceAdapter.setNewData(voiceInfos);
                // Runs after setNewData so the check sees the new item count.
                voiceAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                Logger.d(TAG, "showContent: set new");
                if (isSuccess) {
                    voiceAdapter.loadMoreComplete();

                } else {
                    voiceAdapter.loadMoreFail();
                }
                // An empty or null result leaves the locally saved list untouched instead of
                // overwriting it.
                if (infos != null && infos.size() > 0) {
                    Logger.d(TAG, "showContent: save list str");
                    VoiceDataUtil.getInstance().updateLocalSavedInfoList(voiceInfos);
                }

            }
        });
    }

    @Override
    public void appendVoiceList(boolean isSuccess, List<SquareVoiceInfo> newInfos) {
        Logger.d(TAG, "addContent() called with: isSuccess = [" + isSuccess + "], infos size = [" + (newInfos == null ? "null" : newInfos.size() + "]"));
        // Counts incoming items; a null list counts as zero and skips the append.
        int num = 0;

        if (newInfos != null) {
            num = newInfos.size();

        }
        Logger.d(TAG, "addContent1: mList.size = " + voiceInfos.size());
        if (num > 0) {
            Logger.d(TAG, "addContent: do add");
            // The list changes on the main thread in the posted runnable, right before the
            // adapter is told.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both Runnables go to the same handler in order, so this append finishes
                    // before the status Runnable below reads the list size.
                    voiceInfos.addAll(newInfos);
                    Logger.d(TAG, "addContent2: mList.size = " + voiceInfos.size());
                    voiceAdapter.notifyDataSetChanged();
                    Logger.d(TAG, "addContent: save list str");
                    VoiceDataUtil.getInstance().updateLocalSavedInfoList(voiceInfos);

                }
            });
        }
        // Copied into a variable that is never reassigned so the anonymous Runnable can capture
        // it.
        int finalNum = num;
        handler.post(new Runnable() {
            @Override
            public void run() {


                if (isSuccess) {

                    // Fewer than 100 new items is taken as the last page: with 25 new items
                    // loadMoreEnd(true) stops paging, while 100 or more keep it open.
                    if (finalNum < 100) {
                        voiceAdapter.loadMoreEnd(true);

                    } else {
                        Logger.d(TAG, "addContent: success do loadMoreComplete()");
                        voiceAdapter.loadMoreComplete();
                    }
                    Logger.d(TAG, "addContent4: mList.size = " + voiceInfos.size());
                    if (newInfos != null && newInfos.size() > 0) {
                        // Scrolls to the last entry; with 40 old items and 25 new ones this asks
                        // for index 64.
                        setTabCount(voiceInfos.size() - 1);
                    }
                } else {
                    Logger.d(TAG, "addContent: not success do loadMoreFail()");
                    voiceAdapter.loadMoreFail();
                    // After a failure paging is switched back on so the user can retry.
                    voiceAdapter.setEnableLoadMore(true);

                }

            }
        });
        // When called on the main thread this runs before the posted append, so it logs the size
        // before the new items.
        Logger.d(TAG, "addContent5: mList.size = " + voiceInfos.size());
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every pending Runnable so none touches views after they are torn down, then stops
        // the presenter's timer.
        handler.removeCallbacksAndMessages(null);
        ((SquarePresenter) presenter).stopRefreshTimer();
        if (AppConfig.isDebugEnabled()) {
            GlobalServices.getMusicPlayService().onSquareClosed();
        }
    }

    @Override
    public void showError(int errorIndex) {
        Logger.d(TAG, "refreshState() called with: index = [" + errorIndex + "]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The empty payload rebinds only the row at errorIndex, an adapter position.
                voiceAdapter.notifyItemChanged(errorIndex, "");
            }
        });

    }


    @Override
    public void setTabCount(int playIndex) {

        Logger.d(TAG, "scrollTo() called with: playIndex = [" + playIndex + "]");
        // Checked on the calling thread at call time, so a scroll that starts after this still
        // gets repositioned.
        if (isDragging) {
            Logger.d(TAG, "scrollTo: isDrag = " + isDragging);
            return;
        }        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the player reports both paused and playing while the record panel
                // isn't GONE.
                if (VoicePlayer.getInstance().isPaused() && VoicePlayer.getInstance().isPlaying() && recordView.getVisibility() != View.GONE) {
                    return;
                }
                // Bounds check keeps out -1 and indexes past the end, so out-of-range values are
                // ignored.
                if (playIndex >= 0 && playIndex < voiceAdapter.getItemCount()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //将RecyclerView定位到指定位置
                    layoutManager.scrollToPositionWithOffset(playIndex, 0);
                }
            }
        });

    }

    @Override
    public void setTabIndex(int length) {
        Logger.d(TAG, "setProgress() called with: length = [" + length + "]");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Moves the timer ring to the given value, passing 0 as the second argument,
                // unlike the resets that pass 1000.
                circleBar.setProgressNum(length,0);
            }
        });
    }

    public void bindPresenter(SquareVoiceContract.SquareVoicePresenter presenter) {
        this.presenter = (SquarePresenter) presenter;
    }

    protected SquarePresenter createPresenter12() {
        // Yields no presenter here, so the presenter field depends on setPresenter or on a
        // subclass override.
        return null;
    }

}
