/*
 * Shows a skill center screen: it fetches category tabs from the presenter, then fills a
 * pull-to-load-more list with pages of skills for the selected tab, and opens a tapped skill as a
 * web page in another activity. bindViews wires every listener and requests the categories.
 * showCategories builds the tabs and selects the first one, which starts a page-1 request. The
 * presenter answers through showSkills and the state methods, which switch between loading,
 * load-error, network-error and list views. The page, categoryId, noMore and skillList fields are
 * shared by the listeners, the presenter callbacks and the posted runnables, which onDestroyView
 * cancels.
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
import com.dorbevan.lanrovio.presenter.SkillCenterPresenter;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.SkillContentAdapter;
import com.dorbevan.lanrovio.bean.SkillCateInfo;
import com.dorbevan.lanrovio.bean.SkillInfo;
import com.dorbevan.lanrovio.contract.SkillContract;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SkillCenterMainFragment extends BasePresenterFragment<SkillContract.SkillView, SkillCenterPresenter> implements
        View.OnClickListener, SkillContract.SkillView {
    private static final String TAG = "SkillCenterFragment";
    private static int initialSize = 18;
    private TabLayout tabLayout;
    private PullLoadMoreRecyclerWithHeaderView recyclerView;
    private SkillContentAdapter contentAdapter;
    private View loadingView;
    private View loadErrorView;
    private TextView loadErrorRefreshText;
    private View netErrorView;
    private TextView netErrorRefreshText;
    /**
     * 1-based number of the page last requested; LoadMoreRunnable raises it before asking, and a
     * failed load (code 3 in showSelectedCategory) lowers it again.
     */
    private int page = 1;
    private volatile int pageSize = 15;
    /**
     * Bound to the main looper, so the runnables posted here touch views on the main thread
     * whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ShowContentRunnable showContentTask = new ShowContentRunnable();
    private AdjustTabRunnable adjustTabTask = new AdjustTabRunnable();
    private LoadMoreRunnable loadMoreTask = new LoadMoreRunnable();
    /**
     * Category of the currently selected tab, written in onTabSelected and reused by the retry
     * buttons and load-more requests.
     */
    private int categoryId = 0;
    /**
     * Set by showSkills and read by ShowContentRunnable to pick the footer text and whether
     * further pages may be pulled.
     */
    private boolean noMore = false;
    private boolean isFromMain = false;
    private Map<Integer, SkillCateInfo> tabCategories = new HashMap<>();
    /**
     * Same list instance handed to SkillContentAdapter, so showSkills changes what the adapter
     * sees before the content runnable is posted.
     */
    private List<SkillInfo> skillList = new ArrayList<>();

    @Override
    protected SkillCenterPresenter createPresenter() {
        return new SkillCenterPresenter();
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
        if (bundle != null) {
            // Only read by closePage, where it picks the exit animation.
            isFromMain = bundle.getBoolean("is_from_main");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.fragment_skill_center_main, null);
        //防止dialog穿透点击
        view.setClickable(true);
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The pending runnables are removed here because they dereference contentAdapter,
        // presenter and views that no longer belong to a live view.
        super.onDestroyView();
        if (contentAdapter != null) {
            contentAdapter = null;
        }
        tabLayout.removeCallbacks(adjustTabTask);
        handler.removeCallbacks(showContentTask);
        handler.removeCallbacks(loadMoreTask);
    }

    private void bindViews(View view) {
        MaterialImageView close = (MaterialImageView) view.findViewById(R.id.iv_close);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        //展示加载页面
        loadingView = view.findViewById(R.id.loading_view);
        // The error and network-error panels each contain their own retry text, so those are
        // looked up inside the panel, not in the root view.
        loadErrorView = view.findViewById(R.id.load_error_view);
        loadErrorRefreshText = (TextView) loadErrorView.findViewById(R.id.tv_load_error_refresh);
        netErrorView = view.findViewById(R.id.net_error_view);
        netErrorRefreshText = (TextView) netErrorView.findViewById(R.id.tv_net_error_refresh);
        //刷新加载内容
        loadErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // A retry restarts the current category from page 1 as a fresh, non-appending
                    // load, so showSkills replaces the list instead of adding to it.
                    page = 1;
                    presenter.requestContent(categoryId, page, pageSize, false);
                }
            }
        });
        netErrorRefreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    page = 1;
                    presenter.requestContent(categoryId, page, pageSize, false);
                }
            }
        });
        // skillList is passed in so that adapter and fragment share the same backing data.
        contentAdapter = new SkillContentAdapter(getActivity(), skillList, false);
        recyclerView = (PullLoadMoreRecyclerWithHeaderView) view.findViewById(R.id.rv_content);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(contentAdapter);
        //禁用下拉刷新
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setFresco(TAG);
        //设置加载下一页接口
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The next page is requested 200 ms later through loadMoreTask; onDestroyView
                // removes it if the view goes away first.
                handler.postDelayed(loadMoreTask, 200L);
            }
        });
        //设置技能点击事件
        contentAdapter.setOnItemClickListener(new SkillContentAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Logger.d(TAG, "onClick() called with: position = [" + position + "]");
                // Guards against stale positions, for example a click delivered after showSkills
                // has cleared or shrunk the list.
                if (skillList != null && position >= 0 && position < skillList.size()) {
                    SkillInfo bean = skillList.get(position);
                    if (bean != null) {
                        int contentId = bean.getId();
                        //发送点击技能的请求
                        presenter.uploadDetail(MmkvAccountPreferences.getInstance().getToken(), contentId);
                        // The user's stored token is sent as the userId query value, and the
                        // shared common parameters from HttpParams are appended after it.
                        String L_contentUrl = "http://www.skillcenter.example//member/skilldetails.html?skillId=" + contentId
                                + "&userId=" + MmkvAccountPreferences
                                .getInstance().getToken() + HttpParams.getCommonParams();
                        Logger.d(TAG, "onClick: skillId = " + contentId);
                        Intent intent = new Intent();
                        // The target activity is named explicitly by package and class, and
                        // FLAG_ACTIVITY_NEW_TASK starts it in a new task; the extras and the
                        // NOT_SINGLE action set its title, URL and non-single mode.
                        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.IntentWebviewActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("single", false);
                        intent.putExtra("title", "技能中心");
                        intent.putExtra("url", L_contentUrl);
                        intent.setAction("NOT_SINGLE");
                        startActivity(intent);
                    }
                }
            }
        });

        close.setOnClickListener(this);
        //TabLayout选中监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                Logger.d(TAG, "onTabSelected: tab.position = " + tab.getPosition());
                int position = tab.getPosition();
                // The tag is the SkillCateInfo that showCategories attached to this tab; a tab
                // added without a tag would throw here.
                categoryId = ((SkillCateInfo) tab.getTag()).getCategoryId();
                page = 1;
                presenter.requestContent(categoryId, page, pageSize, false);
                //选中的Tab换成自定义文字视图
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getContext();
                        if (context != null) {
                            TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.skill_center_tab_text, null);
                            textView.setText(tab.getText());
                            tab.setCustomView(textView);
                        }
                    }
                });
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                Logger.d(TAG, "onTabUnselected: tab.position = " + tab.getPosition());
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the custom view lets the unselected tab fall back to its
                        // default text rendering.
                        tab.setCustomView(null);
                    }
                });
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Logger.d(TAG, "onTabReselected: tab.position = " + tab.getPosition());
            }
        });
        //获取分类数据
        presenter.requestTabData();
    }

    /**
     * 显示标签集合
     *
     * @param map Map<TabId, TabCateInfo>
     */
    @Override
    public void showCategories(Map<Integer, SkillCateInfo> map) {
        Logger.d(TAG, "setTabList() called with: mTabList = [" + map + "]");
        if (map != null && map.size() > 0) {
            // The tab map is replaced with a copy of the new one; an empty or null map leaves tabs
            // and list untouched.
            tabCategories.clear();
            tabCategories.putAll(map);
            int firstCategoryId = 0;
            int index = 0;
            // Tabs are added in the map's iteration order, and entries with a null value or an
            // empty name are skipped without taking an index.
            for (Map.Entry<Integer, SkillCateInfo> entrySet : tabCategories.entrySet()) {
                if (entrySet.getValue() != null) {
                    String tabTitle = entrySet.getValue().getCategoryName();
                    if (!TextUtils.isEmpty(tabTitle)) {
                        if (index == 0) {
                            // The first tab actually added, not the first map entry, supplies the
                            // category loaded below.
                            firstCategoryId = entrySet.getValue().getCategoryId();
                        }
                        tabLayout.addTab(tabLayout.newTab().setText(tabTitle).setTag(entrySet.getValue()), index++, false);
                    }
                }
            }
            //调整TAB的间距
            tabLayout.postDelayed(adjustTabTask, 200L);
            //切换至第一页
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
            page = 1;
            presenter.requestContent(firstCategoryId, page, pageSize, false);
        }
    }

    /**
     * Switches to scrollable, centered tabs when there are more than four, and to fixed, filling
     * tabs for two to four. For example, 5 tabs become scrollable and 3 tabs share the width
     * evenly, while 0 or 1 tab keeps the current mode.
     */
    private void adjustTabMode() {
        int tabCount = tabLayout.getTabCount();
        WindowManager wm = (WindowManager) getHostActivity().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null && tabCount > 1) {
            if (tabLayout.getTabCount() > 4) {
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
            } else {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }
    }

    private void adjustTabPadding() {
        // Reads the TabLayout's private tab strip and each tab view's private text field by
        // reflection; if either field is absent, the exception is caught, spacing is left as is,
        // and the mode is still updated below.
        Class<?> tabLayout = this.tabLayout.getClass();
        Field tabStrip;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(this.tabLayout);
            // With 10 dp margins on each side, a density of 3.0 gives 30 px left and 30 px right
            // around every tab.
            int padding = DisplayUtils.dpToPx(getContext(), 10.0F);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                //获取mTextView属性
                Field mTextViewFiled = child.getClass().getDeclaredField("mTextView");
                mTextViewFiled.setAccessible(true);
                TextView view = (TextView) mTextViewFiled.get(child);
                //清除padding
                child.setPadding(0, 0, 0, 0);
                //获取文字宽度
                int width = view.getWidth();
                if (width == 0) {
                    // Passing 0 for both specs measures the text unconstrained, which yields its
                    // natural width when the view has not been laid out yet.
                    view.measure(0, 0);
                    width = view.getMeasuredWidth();
                }
                //重设宽度
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Each tab is sized to exactly its text width, so the margins set next are the
                // only gap between tabs.
                params.width = width;
                params.leftMargin = padding;
                params.rightMargin = padding;
                child.setLayoutParams(params);
                //刷新
                child.invalidate();
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        //更新Tab显示模式
        adjustTabMode();
    }

    /**
     * 显示技能列表
     * @param contentList infoList
     * @param isNoMore    是否没有更多
     * @param isNext      是否翻页
     */
    @Override
    public void showSkills(List<SkillInfo> contentList, boolean isNoMore, boolean isNext) {
        Logger.d(TAG, "showContent() called with: mList = [" + contentList + "], isNoMore = [" + isNoMore + "], isNext = [" + isNext + "]");
        // An empty append (isNext) means there is no next page: the current list is kept and shown
        // with the no-more footer. An empty first page instead shows the load-error panel with the
        // tabs visible.
        if (contentList == null || contentList.size() <= 0) {
            if (isNext) {
                //翻页无数据，保留现有列表
                noMore = true;
                handler.post(showContentTask);
                return;
            }
            //展示加载失败页面
            setLoadMore(true);
            return;
        }
        // A first-page result replaces the list and a next-page result appends to it, so page 1 of
        // a new category never mixes with the old one.
        if (!isNext) {
            //不是翻页，直接清空现有数据
            skillList.clear();
        }
        //填充数据
        skillList.addAll(contentList);
        //保存标志位
        noMore = isNoMore;
        //刷新展示数据
        handler.post(showContentTask);
    }

    /**
     * 显示加载页面
     *
     * @param enableViewb 是否显示Tab
     */
    @Override
    public void setLoadingState(boolean enableViewb) {
        Logger.d(TAG, "showLoadingView: ");
        // true keeps the tabs visible; false hides them with INVISIBLE, which keeps their layout
        // space. The list and both error panels are hidden while the loading panel shows.
        if (enableViewb) {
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
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadErrorView != null) {
            loadErrorView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败页面
     * @param error 是否显示Tab
     */
    @Override
    public void setLoadMore(boolean error) {
        Logger.d(TAG, "showLoadingErrorView: ");
        // Shows the load-error panel on its own. The flag only decides whether the tabs stay
        // visible or become INVISIBLE.
        if (error) {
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

    /**
     * 显示网络错误页面
     * @param error 是否显示Tab
     */
    @Override
    public void setRefreshing(boolean error) {
        Logger.d(TAG, "showLoadingNetErrorView: ");
        // Shows the network-error panel on its own, with the same tab-visibility rule as the other
        // state methods.
        if (error) {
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

    /**
     * 隐藏加载页面
     */
    @Override
    public void hideLoadingView() {
        Logger.d(TAG, "hideLoadingView: ");
        // Only the loading panel is hidden; the list and error panels keep whatever state they
        // had.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据结果码更新上拉加载状态
     * @param errorCode 错误码
     */
    @Override
    public void showSelectedCategory(int errorCode) {
        Logger.d(TAG, "stopRefreshing() called with: errorCode = [" + errorCode + "]");
        //View尚未初始化时返回
        if (recyclerView == null) {
            return;
        }
        // Code 1 enables pulling for more, code 2 marks the last page and disables it, code 3
        // reports a failure but keeps pulling enabled so the user can retry. Any other value
        // changes nothing.
        switch (errorCode) {
            case 1:
                //成功加载内容
                //启动上拉加载更多
                contentAdapter.setNoMoreText("上拉加载更多");
                recyclerView.setPushRefreshEnable(true);
                break;
            case 2:
                //最后一页内容
                //禁止上拉加载更多
                contentAdapter.setNoMoreText("没有更多了");
                recyclerView.setPushRefreshEnable(false);
                break;
            case 3:
                //加载失败，提示上拉重试
                contentAdapter.setNoMoreText("加载失败，上拉重试");
                // Undoes the increment made by LoadMoreRunnable: if page 3 failed, page returns to
                // 2 so the next pull asks for 3 again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                recyclerView.setPushRefreshEnable(true);
                ToastUtil.show("网络不给力，请稍后再试");
                break;
            default:
                break;
        }

    }

    @Override
    public void setInputText(String text) {

    }

    @Override
    public void setOutputText(String text) {

    }

    @Override
    public void setPresenter(SkillContract.SkillPresenter p) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            closePage();
        }
    }

    private void closePage() {
        // finish is called before overridePendingTransition so the chosen animation applies to
        // this exit. Opened from main, the page slides right and left; otherwise it slides up and
        // down.
        if (getHostActivity() != null) {
            getHostActivity().finish();
            if (!isFromMain) {
                getHostActivity().overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            } else {
                getHostActivity().overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
            }
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Back closes the host activity, but the parent's result is still returned, so the base
        // class keeps deciding whether the event counts as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    private class AdjustTabRunnable implements Runnable {
        @Override
        public void run() {
            // Posted with a delay from showCategories and removed from the tab layout in
            // onDestroyView.
            adjustTabPadding();
        }
    }

    private class ShowContentRunnable implements Runnable {
        @Override
        public void run() {
            // Reads noMore to choose the footer, then reveals the list, ends any pull-in-progress
            // indicator and hides every other state panel.
            showSelectedCategory(noMore ? 2 : 1);
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setPullLoadMoreCompleted();
                recyclerView.setHasMore(!noMore);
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

    private class LoadMoreRunnable implements Runnable {
        @Override
        public void run() {
            contentAdapter.setNoMoreText("加载中...");
            // page is incremented before the call, so it always holds the page just requested, and
            // true makes showSkills append the result.
            presenter.requestContent(categoryId, ++page, pageSize, true);
        }
    }
}
