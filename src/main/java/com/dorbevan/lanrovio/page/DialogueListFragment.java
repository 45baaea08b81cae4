/*
 * Shows the signed-in user's paged list of Q&A entries. Each entry can be deleted, previewed or
 * shared, and a promotional banner can appear above the list. onResume resets to page 0 and calls
 * loadQaList when the network is up. Each successful page is added to qaList, sets the load-more
 * footer through updateLoadState, toggles the guide view and then calls loadBanner. loadBanner
 * shows the banner in the fragment's own Banner view, or in the adapter's header when the list has
 * entries. Weibo shares go through WbShareHandler and end in the WbShareCallback methods; other
 * platforms go through JShareUtil.
 */
package com.dorbevan.lanrovio.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.dorbevan.account.account.carinfo.ActiveManager;
import com.dorbevan.account.qa.QADelRequest;
import com.dorbevan.account.qa.QADelResponse;
import com.dorbevan.account.qa.QAListRequest;
import com.dorbevan.account.qa.QAListResponse;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.http.NetworkRequestSender;
import com.dorbevan.aibase.http.http.ResultCallback;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.LanroVioApp;
import com.dorbevan.lanrovio.MoreActivity;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.adapter.DialogueListAdapter;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.bean.QaListInfo;
import com.dorbevan.lanrovio.bean.QaResponseInfo;
import com.dorbevan.lanrovio.jshare.JShareUtil;
import com.dorbevan.lanrovio.jshare.uitool.OnItemClickListener;
import com.dorbevan.lanrovio.jshare.uitool.ShareMenu;
import com.dorbevan.lanrovio.music.playlist.ListDividerDecoration;
import com.dorbevan.lanrovio.stack.BasePresenterFragment;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.lanrovio.ui.widget.customrecyclerview.PullLoadMoreRecyclerWithHeaderView;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.FrescoImageLoader;
import com.dorbevan.lanrovio.widget.ObdProgressManager;
import com.dorbevan.common.DataCallback;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WbShareCallback so that Weibo share results, passed in through onActivityResult, end
 * in onWbShareSuccess, onWbShareCancel or onWbShareFail.
 */
public class DialogueListFragment extends BasePresenterFragment implements WbShareCallback {

    private static final String TAG = "DialogueListFragment";

    @BindView(R.id.banner_first)
    Banner bannerFirst;

    @BindView(R.id.dialogue_guide)
    View dialogueGuide;
    @BindView(R.id.ll_no_network)
    View llNoNetwork;

    @BindView(R.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;

    @BindView(R.id.tv_activity_rule)
    TextView tv_activity_rule;

    @BindView(R.id.recycler_view_more)
    PullLoadMoreRecyclerWithHeaderView mRecyclerView;

    private DialogueListAdapter adapter;
    private Handler mainHandler;
    Unbinder unbinder;
    private WbShareHandler shareHandler;
    /**
     * Zero-based page index shared by all list loads. onResume and setUpViews reset it to 0,
     * load-more increments it, and a failed load steps it back by one.
     */
    private int currentPage = 0;
    /**
     * Number of entries requested per page.
     */
    private int pageSize = 10;

    /**
     * One progress dialog shared by list loading, deletion and Weibo sharing; each of their
     * success and failure paths dismisses it.
     */
    private ObdProgressManager loadingDialog = new ObdProgressManager();

    /**
     * The same list object is passed to the adapter. Every change made here is followed by
     * notifyDataSetChanged, and click positions from the adapter are used as indexes into it.
     */
    private List qaList = new ArrayList<QaResponseInfo>();

    /**
     * Guards against repeated banner fetches. It is set when a fetch starts and cleared only on
     * fetch failure, in setUpViews and in onDestroyView. After a successful fetch, later list
     * loads do not fetch the banner again while this view lives.
     */
    private boolean bannerLoading = false;

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created; every request is sent directly from this fragment.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstaceState) {
        View view = View.inflate(getContext(), R.layout.fragment_dialogue_list, null);
        // A clickable root consumes touch events, so taps on empty areas do not reach views lying
        // beneath this fragment.
        view.setClickable(true);
        // Fills the @BindView fields; the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        // Runs the delayed load-more and banner tasks on the main looper; onDestroyView clears its
        // pending tasks.
        mainHandler = new Handler(Looper.getMainLooper());
        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(getHostActivity());
        // Registers with the Weibo SDK here, before any share message can be sent from the share
        // menu.
        shareHandler.registerApp();
        // Must run after ButterKnife.bind, because setUpViews uses the bound views directly
        // without null checks.
        setUpViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume reloads from page 0. In loadQaList's success path a page-0 result clears
        // qaList before adding, so the list is replaced rather than doubled.
        if (NetworkUtil.isNetworkAvailable()) {
            showNetworkErrorView(false);
            currentPage = 0;
            loadQaList(currentPage, pageSize);
        } else {
            showNetworkErrorView(true);
        }
    }

    /**
     * 显示/隐藏 网络错误的view
     */
    private void showNetworkErrorView(boolean show) {
        Logger.d(TAG, "showNetWorkErrorView() called with: flag = [" + show + "]");
        // Keeps the error view and the list mutually exclusive. The null checks let this run even
        // when the views are not bound.
        if (show) {
            if (llNoNetwork != null) {
                if (llNoNetwork.getVisibility() != View.VISIBLE) llNoNetwork.setVisibility(View.VISIBLE);
            }
            if (mRecyclerView != null) {
                if (mRecyclerView.getVisibility() == View.VISIBLE) mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            if (mRecyclerView != null) {
                if (mRecyclerView.getVisibility() != View.VISIBLE) mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (llNoNetwork != null) {
                if (llNoNetwork.getVisibility() == View.VISIBLE) llNoNetwork.setVisibility(View.GONE);
            }
        }
    }

    private void setUpViews() {
        currentPage = 0;
        bannerLoading = false;
        // The same hasActivity check also gates loadBanner, so the rule link and the banner follow
        // the same setting.
        if (BasePrefProvider.hasActivity(context)){
            tv_activity_rule.setVisibility(View.VISIBLE);
        }else {
            tv_activity_rule.setVisibility(View.GONE);
        }

        llNoNetwork.setVisibility(View.GONE);
        mRecyclerView.setLinearLayout();
        adapter = new DialogueListAdapter(getHostActivity(), qaList, false);
        adapter.setOnQaClickListener(new DialogueListAdapter.OnQaClickListener() {
            @Override
            public void onClick(DialogueListAdapter.ItemClickType type, int position) {
                // The adapter reports the click type and the item position. The position indexes
                // qaList, and both preview and share build the same share URL for that entry.
                if(type == DialogueListAdapter.ItemClickType.DELETE){
                    showDeleteConfirm(position);
                }else if(type == DialogueListAdapter.ItemClickType.PREVIEW){
                    //跳转到预览页面
                    QaResponseInfo qa = (QaResponseInfo) qaList.get(position);
                    AppNavigator.openWebPage(getHostActivity(), "预览", buildShareUrl(qa));
                }else if(type == DialogueListAdapter.ItemClickType.SHARE){
                    showShareMenu(getHostActivity(), buildShareUrl((QaResponseInfo) qaList.get(position)));
                }
            }
        });

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Only load-more (push) is enabled; updateLoadState later turns push off when no pages
        // remain and back on when more exist or a load failed.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.shape_music_local_divider));

        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerWithHeaderView.OnPullLoadMoreListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Changes the footer text at once; the real request starts 600 ms later.
                adapter.setNoMoreText("加载中...");
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves the field to the next page before loading. If that request fails,
                        // onError steps it back. For example, a failure on page 2 returns
                        // currentPage to 1, so the next pull asks for page 2 again.
                        ++currentPage;
                        loadQaList(currentPage, pageSize);
                    }
                }, 600);
            }
        });


        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "onClick: refreshBtn");
                // Reuses onResume, which checks the network again and reloads from page 0.
                DialogueListFragment.this.onResume();
            }
        });

    }

    /**
     * 拼接问答的分享链接
     */
    private String buildShareUrl(QaResponseInfo qa) {
        // Builds the share link from a fixed base address, the entry's QA id and the stored
        // account token as the userId parameter. Preview and share both use this link.
        StringBuilder builder = new StringBuilder();
        String token = MmkvAccountPreferences.getInstance().getToken();
        builder.append("https://www.share-demo.example/weixin/video.html?");
        builder.append("qaId=");
        builder.append(qa.getQAId());
        builder.append("&userId=");
        builder.append(token);
        Logger.d(TAG, "shareUrl built, qaId = " + qa.getQAId());

        return builder.toString();
    }

    /**
     * 展示分享面板
     *
     * @param activity 用于展示分享面板的页面
     * @param qaUrl    分享链接
     */
    public void showShareMenu(Activity activity, String qaUrl) {
        if (activity == null) {
            Logger.d(TAG, "activity reference is null");
        }

        // Builds the platform menu. Each tap passes a platform name string, which selects the
        // title and text below.
        ShareMenu menu = JShareUtil.buildSharePanel(activity);
        menu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String item) {
                // Checks whether the platform is installed before sharing. If it is missing, a tip
                // dialog is shown and the menu stays open.
                if (!JShareUtil.isPlatformInstalled(activity.getApplication(), item)) {
                    showInstallClientTip(activity, item);
                    return;
                }

                // Title and content start empty. A platform name not listed below shares empty
                // text, and "WechatMoments" sets only a title.
                String shareTitle = "";
                String shareContent = "";

                switch ((item)) {
                    case "Wechat":
                        shareTitle = "拼脑洞，比创意，我教机器人讲段子";
                        shareContent = "拼脑洞，比创意，来看看我是怎么撩AI的，一起来训练属于你的机器人吧！";
                        break;

                    case "WechatMoments":
                        shareTitle = "我教机器人讲段子，拼脑洞，比创意，看看我是怎么撩AI的！";
                        break;

                    case "SinaWeibo":
                        shareTitle = "拼脑洞，比创意，我教机器人讲段子";
                        shareContent = "#我教机器人讲段子#  拼脑洞，比创意，来看看我是怎么撩AI的，一起来训练属于你的机器人吧！";
                        break;
                }

                // The Weibo path shows the progress dialog and builds a multi-message of text and
                // an image. A webpage object is added only when the URL is non-empty. The result
                // comes back through onActivityResult, and each of the three callbacks dismisses
                // the dialog.
                if (item.equals("SinaWeibo")) {
                    if (loadingDialog != null) {
                        loadingDialog.showWithMessage(getHostActivity(), "分享中");
                    }
                    // 1. 初始化微博的分享消息
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = createTextObject(shareTitle, shareContent);
                    weiboMessage.imageObject = createImageObject();
                    if (!TextUtils.isEmpty(qaUrl)) {
                        weiboMessage.mediaObject = createWebpageObject(qaUrl, shareTitle, shareContent);
                    }

                    shareHandler.shareMessage(weiboMessage, false);
                    // The menu closes as soon as the message is handed to the Weibo handler,
                    // whatever the outcome.
                    menu.dismiss();
                } else {
                    // Other platforms share the link with the launcher icon as the image. The menu
                    // is dismissed only on completion; after an error or a cancel it stays open
                    // and a toast is shown.
                    JShareUtil.share(item, qaUrl, shareTitle, shareContent, BitmapFactory.decodeResource(LanroVioApp.getApplication().getResources(), R.mipmap.ic_launcher), new PlatActionListener() {
                        @Override
                        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                            menu.dismiss();
                        }

                        @Override
                        public void onError(Platform platform, int i, int i1, Throwable throwable) {
                            String msg = "";
                            // Picks the message from the third int argument. Two specific codes
                            // get their own texts and every other value gets the generic failure
                            // text.
                            switch (i1){
                                case  40009:
                                    msg = "请先安装客户端";
                                    break;
                                case 41021:
                                    msg = "分享链接为空";
                                    break;
                                default:
                                    msg = "分享失败";
                            }
                            ToastUtil.showLong(msg);
                        }

                        @Override
                        public void onCancel(Platform platform, int i) {
                            ToastUtil.showLong("取消分享");
                        }
                    });
                }
            }
        });
        menu.show();
    }

    // 创建文本消息对象。
    private TextObject createTextObject(String shareTitle, String content) {
        TextObject textObject = new TextObject();
        // A generated GUID gives each message object its own identify value, as
        // createWebpageObject does for the media object.
        textObject.identify = Utility.generateGUID();
        textObject.text = content;
        textObject.title = shareTitle;

        return textObject;
    }


    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject createWebpageObject(String qaUrl, String shareTitle, String content) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = shareTitle;
        mediaObject.description = content;


        // The thumbnail is decoded from the application's resources, so it does not depend on this
        // fragment being attached.
        Bitmap bitmap = BitmapFactory.decodeResource(LanroVioApp.getApplication().getResources(), R.mipmap.ic_launcher);

        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = qaUrl;

        return mediaObject;
    }

    private void showInstallClientTip(Activity activity, String item) {
        String tip = "找不到对应的客户端";
        // The tip is chosen by platform name; any name not listed keeps the default "client not
        // found" text.
        switch ((item)) {
            case "Wechat":
                tip = "请先安装微信客户端。";
                break;

            case "WechatMoments":
                tip = "请先安装微信客户端。";
                break;

            case "SinaWeibo":
                tip = "请先安装微博客户端。";
                break;
        }

        final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.TransparentDialog);
        dialog.showForActivity(activity);
        dialog.setContentAndMode(tip, true);
        dialog.setConfirmText("好的");
        dialog.setConfirmColor(activity.getResources().getColor(R.color.color_standard));
        // Both buttons only dismiss the dialog; nothing else follows from the tip.
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // Uses the fragment's getResources(), which needs the fragment to be attached when the
        // share runs.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned intent to the Weibo handler, which reports the outcome through this
        // fragment's WbShareCallback methods.
        if (shareHandler != null) {
            shareHandler.doResultIntent(data, this);
        }
    }

    /**
     * The readCache flag is not about caching here. The only caller passes qaList.size() > 0, and
     * showBanner uses it to choose the adapter header over the fragment's own banner.
     */
    private void loadBanner(final boolean readCache) {

        if (!BasePrefProvider.hasActivity(getContext())) {
            return;
        }

        // A fetch in flight, or an earlier successful fetch, makes this return at once; see the
        // bannerLoading field.
        if (bannerLoading) {
            return;
        }

        bannerLoading = true;

        bannerFirst.setBannerStyle(1);
        // The standalone banner stays hidden until showBanner takes the non-header path.
        bannerFirst.setVisibility(View.GONE);

        ActiveManager.getInstance().fetchBannerUrls(getContext(), new DataCallback<String>() {
            @Override
            public void onSuccess(String bannerUrls, String source) {
                Logger.d(TAG, "get banner success" + bannerUrls);
                // Removes every backslash before parsing, so an escaped payload such as
                // [{\"img\":\"a\"}] becomes the parseable array [{"img":"a"}].
                bannerUrls = bannerUrls.replace("\\", "");
                Logger.d(TAG, "converted banner string" + bannerUrls);
                JSONArray json = null;
                try {
                    json = new JSONArray(bannerUrls);
                    final List<String> imagUrls = new ArrayList<>();
                    final List<String> linkUrls = new ArrayList<>();
                    List<String> bannerKeys = new ArrayList<>();

                    if (json.length() > 0) {
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject jsonObject = json.getJSONObject(i);
                            Logger.d(TAG, "banner " + i + "===" + jsonObject.toString());
                            // Each array element adds one entry to each of the three lists. A
                            // missing action gives an empty link, so the lists stay index-aligned
                            // and a banner position maps to its image, key and link.
                            bannerKeys.add(jsonObject.optString("bannerId"));
                            imagUrls.add(jsonObject.optString("img"));
                            JSONObject action = jsonObject.optJSONObject("action");
                            String uri = action != null ? action.optString("uri") : "";
                            linkUrls.add(uri);
                        }

                        // Stops without showing anything when the lists differ in size or are
                        // empty; bannerLoading stays true in that case.
                        if (imagUrls.size() != linkUrls.size() || linkUrls.size() <= 0) {
                            return;
                        }

                        Logger.d(TAG, imagUrls.toString());

                        final List<String> finalBannerKeys = bannerKeys;
                        // Posts the rendering through mainHandler so showBanner runs on the main
                        // looper; onDestroyView removes the task if it is still pending.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showBanner(finalBannerKeys, imagUrls, linkUrls, readCache);
                            }
                        }, 50);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, boolean readCache) {
                Logger.d(TAG, "get banner failed");
                bannerLoading = false;
            }
        });
    }

    private void showBanner(final List<String> bannerKeys, final List<String> images, final List<String> links, boolean readCache) {
        Logger.d(TAG, "showBanner");

        // 列表已有数据时，banner 交给列表头部展示
        if (readCache) {
            adapter.setBannerData(bannerKeys, images, links);
            return;
        }

        // A click opens the link at the same index as the clicked image. Any exception, such as an
        // index outside the list, is caught and printed.
        bannerFirst.setImages(images).setImageLoader(new FrescoImageLoader()).setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
            @Override
            public void OnBannerClick(final int position) {
                try {
                    AppNavigator.openWebPage(getContext(), "智能助手", links.get(position));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
        bannerFirst.updateBannerStyle(1);
        bannerFirst.setVisibility(View.VISIBLE);
        bannerFirst.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int pos) {

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int posSelected) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {
        super.onBundleReceived(bundle);
    }

    /**
     * 加载问答列表
     */
    private void loadQaList(int currentPage,int pageSize) {
        // Casts the context to Activity for the dialog. The parameters below shadow the fields
        // with the same names, so inside the callbacks currentPage means the requested page.
        loadingDialog.show((Activity) context);
        String token = MmkvAccountPreferences.getInstance().getToken();
        QAListRequest qaRequest = new QAListRequest(token, currentPage, pageSize);
        NetworkRequestSender.sendRequest(qaRequest, new ResultCallback<QAListResponse>() {
            @Override
            public void onSuccess(QAListResponse data, boolean readFromCache) {
                loadingDialog.dismiss();
                try {
                    // A page-0 result replaces the list: it is cleared and the adapter notified
                    // before the new entries are added.
                    if (currentPage == 0) {
                        qaList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    QaListInfo listInfo = data.listInfo;
                    if (listInfo != null) {
                        List qas = listInfo.getQAs();
                        if (qas != null && qas.size() > 0) {
                            qaList.addAll(qas);
                            adapter.notifyDataSetChanged();
                            // Pages are zero-based, so more remain while totalpage > page + 1.
                            // With 3 total pages, page 1 gives 3 > 2, state 1 (more); page 2 gives
                            // 3 > 3 false, state 2 (no more).
                            updateLoadState(listInfo.getTotalpage() > currentPage + 1 ? 1 : 2);
                        } else {
                            // An empty page means nothing more to load, so push loading is turned
                            // off.
                            updateLoadState(2);
                        }
                    }
                    // The guide view shows only when the list is still empty after this page.
                    if (qaList.size() > 0) {
                        llNoNetwork.setVisibility(View.GONE);
                        dialogueGuide.setVisibility(View.GONE);
                    }else {
                        dialogueGuide.setVisibility(View.VISIBLE);
                    }

                    // Asked after every successful load, but bannerLoading lets only the first
                    // call per view fetch. Passing whether the list has entries decides header
                    // versus standalone banner.
                    loadBanner(qaList.size() > 0);

                    Logger.d(TAG, "data:" + data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode) {
                loadingDialog.dismiss();
                Logger.d(TAG, "errorCode:" + errorCode);
                try {
                    // Steps the field back, never below 0, so the next load-more asks for the page
                    // that just failed.
                    if (DialogueListFragment.this.currentPage > 0) {
                        DialogueListFragment.this.currentPage--;
                    }
                    // The error view appears only when there is nothing to show; loaded entries
                    // stay visible after a failed page.
                    if (qaList.size() > 0) {
                        llNoNetwork.setVisibility(View.GONE);
                    } else {
                        llNoNetwork.setVisibility(View.VISIBLE);
                    }
                    // State 3 keeps push loading on for a retry and shows a network toast.
                    updateLoadState(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Logger.d(TAG, "loadListData..qaRequest:" + qaRequest);
    }

    /**
     * Sends a delete request for a single id. On success the entry is removed from qaList by
     * object rather than by position, and the guide view is updated to match the new list size.
     */
    private void deleteQa(final QaResponseInfo qaResponseInfo) {
        loadingDialog.show((Activity) context);
        List<String> list = new ArrayList<>();
        list.add(qaResponseInfo.getQAId());
        String token = MmkvAccountPreferences.getInstance().getToken();
        QADelRequest request = new QADelRequest(token, list);
        NetworkRequestSender.sendRequest(request, new ResultCallback<QADelResponse>() {
            @Override
            public void onSuccess(QADelResponse data, boolean readFromCache) {
                Logger.d("ResponseHandler", "data:" + data.toString());
                loadingDialog.dismiss();
                qaList.remove(qaResponseInfo);
                adapter.notifyDataSetChanged();
                if (dialogueGuide != null) {
                    dialogueGuide.setVisibility(qaList.size() > 0 ? View.GONE : View.VISIBLE);
                }
                Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int errorCode) {
                Logger.d("ResponseHandler", "errorCode:" + errorCode);
                loadingDialog.dismiss();
                Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * The position from the click is checked again when the user confirms, because the list can be
     * cleared or reloaded between the tap and the confirmation.
     */
    private void showDeleteConfirm(final int position) {
        //弹框删除
        final ConfirmDialog dialog = new ConfirmDialog(context, R.style.TransparentDialog);
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (qaList!=null && position > -1 && position < qaList.size()){
                    QaResponseInfo qaResponseInfo = (QaResponseInfo) qaList.get(position);
                    deleteQa(qaResponseInfo);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        // The dialog is shown only when the context is an Activity; its texts and colors are set
        // after showing.
        if (context != null && context instanceof Activity) {
            dialog.showForActivity((Activity) context);
        }
        dialog.setConfirmText("删除");
        dialog.setConfirmColor(context.getResources().getColor(R.color.color_prompt_warn_high));
        dialog.setCancelText("取消");
        dialog.setContent("确定要删除吗");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the banner guard for the next view, removes pending load-more and banner tasks so
        // they cannot touch unbound views, and then unbinds.
        bannerLoading = false;
        mainHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    /**
     * Handles taps on the guide confirm button, the back button (its id comes from another
     * module's R class) and the activity rule link.
     */
    @OnClick({R.id.btn_dialogue_guide_confirm, com.dorbevan.car.R.id.iv_back, R.id.tv_activity_rule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_activity_rule:
                if (getHostActivity() != null) {
                    AppNavigator.openWebPage(getHostActivity(), "活动规则","https://www.share-demo.example/activity/rule");
                }
                break;
            case com.dorbevan.car.R.id.iv_back:
                goBack();
                break;
            case R.id.btn_dialogue_guide_confirm:
                if (getHostActivity() != null) {
                    Intent intent = new Intent();
                    // Opens an activity by explicit package and class name rather than by class
                    // reference.
                    intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivity");
                    getHostActivity().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // The back key calls goBack and still returns the base class's result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return super.onFragmentKeyDown(keyCode, event);
    }

    private void goBack(){
        // Finishes the host only when it is a MoreActivity whose last fragment is a
        // DialogueListFragment; otherwise it sets the container's slide animations.
        if(getHostActivity() != null && getHostActivity() instanceof MoreActivity){
            MoreActivity hostActivity = (MoreActivity) getHostActivity();
            if(hostActivity.getFragmentContainer().getLastFragment() instanceof DialogueListFragment){
                hostActivity.finish();
            }else {
                hostActivity.getFragmentContainer().setAnimations(R.anim.slide_right,R.anim.slide_left);
            }
        }
    }
    /**
     * States: 1 means more pages remain, 2 means none remain and push loading is turned off, and 3
     * means the load failed, push stays on for a retry and a toast is shown.
     */
    private void updateLoadState(final int state) {
        if(mRecyclerView == null){
            return;
        }
        // Runs 500 ms later on the recycler view. The null check is repeated inside because the
        // view may be unbound by then. setPullLoadMoreCompleted ends the loading indicator first.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mRecyclerView == null){
                    return;
                }
                mRecyclerView.setPullLoadMoreCompleted();
                switch (state) {
                    case 1:
                        adapter.setNoMoreText("上拉加载更多");
                        mRecyclerView.setPushRefreshEnable(true);
                        break;
                    case 2:
                        adapter.setNoMoreText("没有更多了");
                        mRecyclerView.setPushRefreshEnable(false);
                        break;
                    case 3:
                        adapter.setNoMoreText("加载失败，上拉重试");
                        mRecyclerView.setPushRefreshEnable(true);
                        ToastUtil.show("网络不给力，请稍后再试");
                        break;
                }
            }
        }, 500);
    }

    @Override
    public void onWbShareSuccess() {
        // Dismisses the progress dialog that the Weibo path in showShareMenu opened; the cancel
        // and fail callbacks do the same.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        ToastUtil.show("分享成功");
    }

    @Override
    public void onWbShareCancel() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        // A cancel only logs; unlike success and failure, it shows no toast.
        Logger.d(TAG, "微博取消分享");
    }

    @Override
    public void onWbShareFail() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        ToastUtil.show("分享失败");
    }

}
