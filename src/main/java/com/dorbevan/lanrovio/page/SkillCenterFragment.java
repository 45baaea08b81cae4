/*
 * Shows skill categories as tabs and a paged list of skills for the selected category, and opens a
 * skill's detail page in a web view activity when an item is tapped. initViews wires the listeners
 * and asks the presenter for tab data. The presenter answers through showCategories, which builds
 * the tabs, selects the first one and requests page 1. Results come back through showSkills and
 * the loading, error and footer callbacks. categoryId, pageIndex, isNoMore and skillList are
 * shared between these callbacks and the Runnables posted to the main-thread handler.
 */
package com.dorbevan.lanrovio.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.SkillContentAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.SkillCateInfo;
import com.dorbevan.lanrovio.bean.SkillInfo;
import com.dorbevan.lanrovio.contract.SkillContract;
import com.dorbevan.lanrovio.presenter.SkillCenterPresenter;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * View half of the skill contract: the presenter drives it by calling the show and set methods,
 * and it calls back into SkillCenterPresenter for tabs, pages and detail uploads.
 */
public class SkillCenterFragment extends BasePresenterFragment implements View.OnClickListener, SkillContract.SkillView {

    private static final String TAG = "SkillCenterFragment";

    @Override
    public void setPresenter(SkillContract.SkillPresenter presenter) {
        bindPresenter(presenter);
    }

    private TabLayout tabLayout;
    private View loadingView;
    private View loadErrorView;
    private TextView loadErrorRefreshText;
    private View netErrorView;
    private TextView netErrorRefreshText;
    private PullLoadMoreRecyclerWithHeaderView recyclerView;

    private SkillContentAdapter adapter;

    /**
     * 1-based number of the last page requested. It is reset to 1 for each new category or retry,
     * raised before a load-more request, and lowered again when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every content request.
     */
    private volatile int pageSize = 15;
    private static int defaultPageSize = 18;

    /**
     * Bound to the main looper, so tasks posted here touch views on the UI thread whatever thread
     * the presenter answers on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ShowContentTask showContentTask = new ShowContentTask();
    private TabStyleTask tabStyleTask = new TabStyleTask();

    private LoadMoreTask loadMoreTask = new LoadMoreTask();

    /**
     * Category whose skills are listed; it stays 0 until a tab has been selected.
     */
    private int categoryId = 0;
    /**
     * Last no-more flag from showSkills, read later by ShowContentTask when it runs on the main
     * thread.
     */
    private boolean isNoMore = false;

    /**
     * Read from the incoming bundle; it picks the exit animation in finishWithTransition.
     */
    private boolean isFromMain = false;

    /**
     * Switches the screen from any loading or error view back to the list and updates the footer
     * from isNoMore.
     */
    private class ShowContentTask implements Runnable {

        @Override
        public void run() {
            showSelectedCategory(isNoMore ? STATE_NO_MORE : STATE_LOAD_MORE);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                // Ends the load-more spinner before setHasMore decides whether further load-more
                // gestures are allowed.
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.setHasMore(!isNoMore);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (loadErrorView != null) {
                loadErrorView.setVisibility(View.GONE);
            }
            if (netErrorView != null) {
                netErrorView.setVisibility(View.GONE);
            }
        }
    }

    private class TabStyleTask implements Runnable {

        @Override
        public void run() {
            styleTabIndicator();
        }
    }

    /**
     * Posted with a delay after a load-more gesture. It raises pageIndex before requesting and
     * asks for appended results, so after page 1 the first load-more requests page 2.
     */
    private class LoadMoreTask implements Runnable {

        @Override
        public void run() {
            // Footer text is set first so the user sees the pending state while the request runs.
            adapter.setNoMoreText("\u52a0\u8f7d\u4e2d...");
            ((SkillCenterPresenter) presenter).requestContent(categoryId, ++pageIndex, pageSize, true);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newSkillCenterPresenter();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        // With no bundle, isFromMain keeps its false default.
        if (bundle != null) {
            isFromMain = bundle.getBoolean("is_from_main");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so layout params on the root of the layout are not applied.
        View view = View.inflate(getActivity(), R.layout.fragment_skill_center, null);
        // A clickable root consumes touches on empty areas, so they do not reach views underneath
        // the fragment.
        view.setClickable(true);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter = null;
        }
        // tabStyleTask is posted on tabLayout, not on handler, so it must be removed there.
        // Clearing loadMoreTask matters because it dereferences adapter, which was just set to
        // null.
        tabLayout.removeCallbacks(tabStyleTask);
        handler.removeCallbacks(showContentTask);
        handler.removeCallbacks(loadMoreTask);
    }

    private void initViews(View view) {
        MaterialImageView ivClose = (MaterialImageView) view.findViewById(R.id.iv_close);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        loadingView = view.findViewById(R.id.loading_view);
        loadErrorView = view.findViewById(R.id.load_error_view);
        // Each retry label is looked up inside its own error view.
        loadErrorRefreshText = (TextView) loadErrorView.findViewById(R.id.tv_load_error_refresh);
        netErrorView = view.findViewById(R.id.net_error_view);
        netErrorRefreshText = (TextView) netErrorView.findViewById(R.id.tv_net_error_refresh);

        loadErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts the category again from page 1 and replaces the list rather than
                // appending.
                if (presenter != null) {
                    pageIndex = 1;
                    ((SkillCenterPresenter) presenter).requestContent(categoryId, pageIndex, pageSize, false);
                }
            }
        });
        netErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    pageIndex = 1;
                    ((SkillCenterPresenter) presenter).requestContent(categoryId, pageIndex, pageSize, false);
                }
            }
        });

        // skillList is created by its field initializer before initViews runs, so it is non-null
        // here.
        adapter = new SkillContentAdapter(getActivity(), skillList, false);

        recyclerView = (PullLoadMoreRecyclerWithHeaderView) view.findViewById(R.id.rv_content);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        // Only the push-up load-more gesture is used; pull-down refresh is switched off.
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setFresco(TAG);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more is posted to run 200 ms later on the main thread.
                handler.postDelayed(loadMoreTask, 200L);
            }
        });

        adapter.setOnItemClickListener(new SkillContentAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Logger.d(TAG, "onClick() called with: position = [" + position + "]");
                // Guards against positions outside skillList, for example after the list was
                // replaced.
                if (skillList != null && position >= 0 && position < skillList.size()) {
                    SkillInfo skillInfo = skillList.get(position);
                    if (skillInfo != null) {
                        // The same account token is sent with the detail upload and placed in the
                        // URL as the userId parameter.
                        int skillId = skillInfo.getId();
                        ((SkillCenterPresenter) presenter).uploadDetail(MmkvAccountPreferences.getInstance().getToken(), skillId);
                        // Builds the detail URL from the skill id, the token and the shared
                        // request parameters.
                        String url = "https://www.skillcenter.example//lanrovio_member/skilldetails.html?skillId=" + skillId + "&userId=" +
                                MmkvAccountPreferences.getInstance().getToken() + HttpParams.getCommonParams();

                        Logger.d(TAG, "onClick: skillId = " + skillId);

                        Intent intent = new Intent();
                        // Explicit component in package com.dorbevan.lite. NEW_TASK is set because
                        // the intent may start outside this activity's task.
                        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.IntentWebviewActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("single", false);
                        intent.putExtra("title", "\u6280\u80fd\u4e2d\u5fc3");
                        intent.putExtra("url", url);
                        intent.setAction("NOT_SINGLE");
                        startActivity(intent);
                    }
                }
            }
        });

        ivClose.setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Every tab must carry a SkillCateInfo tag, as showCategories sets, or the cast
                // below fails.
                Logger.d(TAG, "onTabSelected: tab.position = " + tab.getPosition());
                final int index = tab.getPosition();
                // A new selection switches category and reloads from page 1 with replace
                // semantics.
                categoryId = ((SkillCateInfo) tab.getTag()).getCategoryId();
                pageIndex = 1;
                ((SkillCenterPresenter) presenter).requestContent(categoryId, pageIndex, pageSize, false);
                // The custom view is applied in a later pass on the tab's UI queue. The context
                // check skips it if the fragment is no longer attached by then.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext();
                        if (context != null) {
                            TextView mTabTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.skill_center_tab_text, null);
                            mTabTextView.setText(tab.getText());
                            tab.setCustomView(mTabTextView);
                        }
                    }
                });
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                Logger.d(TAG, "onTabUnselected: tab.position = " + tab.getPosition());
                // Removing the custom view returns the tab to its default text view.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tab.setCustomView(null);
                    }
                });
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "onTabReselected: tab.position = " + tab.getPosition());
            }
        });

        ((SkillCenterPresenter) presenter).requestTabData();
    }

    private Map<Integer, SkillCateInfo> cateInfoMap = new HashMap<>();

    private List<SkillInfo> skillList = new ArrayList<>();

    @Override
    public void showCategories(Map<Integer, SkillCateInfo> mTabList) {
        Logger.d(TAG, "setTabList() called with: mTabList = [" + mTabList + "]");
        // A null or empty map leaves the existing tabs and content untouched.
        if (mTabList != null && mTabList.size() > 0) {
            // The stored map is replaced, not merged.
            cateInfoMap.clear();
            cateInfoMap.putAll(mTabList);

            // This local shadows the field; it only feeds the first content request below.
            int categoryId = 0;
            int index = 0;
            Iterator<Map.Entry<Integer, SkillCateInfo>> it = cateInfoMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, SkillCateInfo> e = it.next();
                if (e.getValue() != null) {
                    String text = e.getValue().getCategoryName();
                    // Tabs with empty names are skipped without advancing index, so tab positions
                    // stay contiguous.
                    if (TextUtils.isEmpty(text)) continue;
                    if (index == 0) {
                        categoryId = e.getValue().getCategoryId();
                    }
                // The selected argument is computed after index is incremented, so it is false for
                // every tab; the first tab is selected explicitly below.
                tabLayout.addTab(tabLayout.newTab().setText(text).setTag(e.getValue()), index, (++index) == 0);
                }
            }

            // Styling is delayed 200 ms so the tab views exist, and ideally have been laid out,
            // before their widths are read.
            tabLayout.postDelayed(tabStyleTask, 200);

            // Throws if every category name was empty, because then no tab exists at position 0.
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            // The first category's page 1 is requested directly with replace semantics.
            pageIndex = 1;
            ((SkillCenterPresenter) presenter).requestContent(categoryId, pageIndex, pageSize, false);
        }
    }

    /**
     * 超过4个Tab时采用可滚动模式并居中，否则采用固定模式并填满TabLayout。
     */
    private void updateTabMode() {
        // With zero or one tab neither branch runs, so the layout keeps its current mode and
        // gravity.
        int mTabListSize = tabLayout.getTabCount();
        WindowManager wm = (WindowManager) getHostActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            if (mTabListSize > 1) {
                if (tabLayout.getTabCount() > 4) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                } else {
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            }
        }
    }

    /**
     * 通过反射把每个Tab的宽度设为其文字宽度，并设置左右间距，然后更新Tab模式。
     */
    private void styleTabIndicator() {
        try {
            //拿到tabLayout的mTabStrip属性
            Field tabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) tabStrip.get(tabLayout);
            // Used as both the left and the right margin of every tab.
            int dp10 = DisplayUtils.dp2px(getContext(), 10.0F);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                //获得tab的mTextView属性
                Field textViewField = tabView.getClass().getDeclaredField("mTextView");
                textViewField.setAccessible(true);

                TextView mTextView = (TextView) textViewField.get(tabView);
                tabView.setPadding(0, 0, 0, 0);

                // Before layout the text width is 0, so the text is measured with unspecified
                // specs to get its natural width.
                int width = mTextView.getWidth();
                if (width == 0) {
                    mTextView.measure(0, 0);
                    width = mTextView.getMeasuredWidth();
                }

                //设置tab的宽度和margin属性（两边间距）
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Each tab is exactly as wide as its text plus the margins. For example, text of
                // 80 px at 10 dp = 20 px takes 120 px in the strip.
                params.width = width;
                params.leftMargin = dp10;
                params.rightMargin = dp10;
                tabView.setLayoutParams(params);

                tabView.invalidate();
            }

        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        updateTabMode();
    }

    @Override
    public void showSkills(List<SkillInfo> contentList, boolean isNoMore, boolean isNext) {
        Logger.d(TAG, "showContent() called with: mList = [" + contentList + "], isNoMore = [" + isNoMore + "], isNext = [" + isNext + "]");
        // A null or empty result shows the load error view, unless it was a next-page request,
        // which keeps the list and marks it as having no more.
        // isNext false replaces the list, isNext true appends to it.
        if (contentList != null && contentList.size() > 0) {
            // A first-page result clears the old items before the new ones are added.
            if (!isNext) {
                skillList.clear();
            }
            skillList.addAll(contentList);
            this.isNoMore = isNoMore;
            // View updates are posted so they run on the main looper.
            handler.post(showContentTask);
        } else if (isNext) {
            this.isNoMore = true;
            handler.post(showContentTask);
        } else {
            // Shows the load error view with the tabs kept visible.
            setLoadMore(true);
        }
    }

    @Override
    public void setLoadingState(boolean loading) {
        Logger.d(TAG, "showLoadingView: ");
        // true keeps the tabs visible; false makes them invisible but keeps their space in the
        // layout.
        if (loading) {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.INVISIBLE);
            }
        }
        // Only the loading view is left visible; the list and both error views are hidden.
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadMore(boolean loading) {
        Logger.d(TAG, "showLoadingErrorView: ");
        // Same tab rule as setLoadingState, but this method shows the load error view and hides
        // the others.
        if (loading) {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setRefreshing(boolean loading) {
        Logger.d(TAG, "showLoadingNetErrorView: ");
        // Same tab rule, but this method shows the network error view and hides the list, loading
        // and load error views.
        if (loading) {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (tabLayout != null) {
                tabLayout.setVisibility(View.INVISIBLE);
            }
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingView() {
        Logger.d(TAG, "hideLoadingView: ");
        // Only the loading view changes; the list and error views keep their state.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Footer states passed to showSelectedCategory; ShowContentTask uses the first two.
     */
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_NET_ERROR = 3;

    @Override
    public void showSelectedCategory(int errorCode) {
        Logger.d(TAG, "stopRefreshing() called with: errorCode = [" + errorCode + ']');
        if (recyclerView == null) {
            return;
        }
        // Any other code leaves the footer unchanged.
        switch (errorCode) {
            case STATE_LOAD_MORE:
                adapter.setNoMoreText("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
                recyclerView.setPushRefreshEnable(true);
                break;
            case STATE_NO_MORE:
                adapter.setNoMoreText("\u6ca1\u6709\u66f4\u591a\u4e86");
                recyclerView.setPushRefreshEnable(false);
                break;
            case STATE_NET_ERROR:
                adapter.setNoMoreText("\u52a0\u8f7d\u5931\u8d25\uff0c\u4e0a\u62c9\u91cd\u8bd5");
                // Undoes the increment made by LoadMoreTask so the next gesture asks for the same
                // page again. If page 3 failed, pageIndex drops to 2 and the next load-more
                // requests 3. It never goes below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                recyclerView.setPushRefreshEnable(true);
                ToastUtil.show("\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                break;
            default:
                break;
        }
    }

    /**
     * Protected factory that createPresenter calls, so a subclass can supply another presenter.
     */
    protected SkillCenterPresenter newSkillCenterPresenter() {
        return new SkillCenterPresenter();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finishWithTransition();
        }
    }

    private void finishWithTransition() {
        // With no host activity, nothing happens.
        if (getHostActivity() != null) {
            getHostActivity().finish();
            if (!isFromMain) {
                // The animation is chosen after finish() and differs by isFromMain.
                getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            } else {
                getHostActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the host activity, and the key is still passed on to the base class, whose
        // result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithTransition();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    public void bindPresenter(SkillContract.SkillPresenter presenter){}
    @Override
    public void setInputText(String inputText) {

    }
    @Override
    public void setOutputText(String outputText) {

    }


}
