/*
 * Carries out the actions a web page asks for through the JavaScript bridge: opening URLs or
 * in-app pages, sharing, opening the shop, reading or clearing the score flag, and clearing web
 * view history. Navigation runs gotoScheme → doScheme, then either openUrl for type 0 or openPage
 * → parseUri → handlePage for type 1, ending in a helper that starts an activity from the
 * application context or sends text to the voice service. Sharing shows a panel in gotoShare;
 * Weibo goes through the WbShareHandler that onResume creates and onPause drops, with results
 * arriving through startActivityForResult at the onWbShare callbacks. The score flag lives in
 * PrefHelper and is shared with JsCommandDispatcher.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.blankj.utilcode.util.ActivityUtils;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.aibase.http.base.HttpParams;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.MainActivityNew;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.SkillCenterActivity;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.UserCenterActivity;
import com.dorbevan.lanrovio.alias.PrefHelper;
import com.dorbevan.lanrovio.event.RecordEvent;
import com.dorbevan.lanrovio.jshare.JShareUtil;
import com.dorbevan.lanrovio.jshare.uitool.OnItemClickListener;
import com.dorbevan.lanrovio.jshare.uitool.ShareMenu;
import com.dorbevan.lanrovio.ui.widget.ConfirmDialog;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.lanrovio.webview.BridgeActionListener;
import com.dorbevan.lanrovio.webview.JsBridgeManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MeebotJsBridge implements BridgeActionListener, WbShareCallback {

    private static volatile MeebotJsBridge instance;

    /**
     * Creates the bridge lazily on the first call under the class lock, so JsCommandDispatcher and
     * this class's own gotoUserScore reach the same object.
     */
    public static MeebotJsBridge getInstance() {
        synchronized(MeebotJsBridge.class) {
            if (instance == null) {
                synchronized (MeebotJsBridge.class) {
                    if (instance == null) {
                        instance = new MeebotJsBridge();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Non-null only from onResume to onPause; the Weibo share path and result delivery both read
     * it.
     */
    private WbShareHandler shareHandler;

    private MeebotJsBridge() {
    }

    @Override
    public void onResume() {
        // A fresh handler is bound to whatever activity JsBridgeManager currently holds on every
        // resume; with no live activity, no handler is created and Weibo sharing has nothing to
        // send through.
        WeakReference<Activity> activityRef = JsBridgeManager.getInstance().getActivity();
        if (activityRef == null || activityRef.get() == null) {
            Logger.d("MeebotJsBridge", "activity reference is null");
            return;
        }
        shareHandler = new WbShareHandler(activityRef.get());
        shareHandler.registerApp();
    }

    @Override
    public void onPause() {
        // Clears the shared weak activity reference as well as the handler, so after a pause
        // gotoShare returns early until a new activity is registered.
        JsBridgeManager.getInstance().getActivity().clear();
        shareHandler = null;
    }

    @Override
    public void startActivityForResult(Intent intent, int requsetCode) {
        // The request code is ignored; the intent is handed to the Weibo handler, which reports
        // back through this object's onWbShareSuccess, onWbShareCancel or onWbShareFail.
        if (shareHandler != null) {
            shareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void gotoScheme(int type, String uri, boolean login, boolean single) {
        Logger.d("MeebotJsBridge", "gotoScheme() called with: type = [" + type + "], uri = [" + uri + "], login = [" + login + "], isSingle = [" + single + "]");
        // Only when a login is requested and the account store is not ready does this branch run;
        // it opens MoreActivity instead of the target, and every other case goes straight to
        // doScheme.
        if (login && !MmkvAccountPreferences.getInstance().isReady()) {
            String token = MmkvAccountPreferences.getInstance().getToken();
            String phone = MmkvAccountPreferences.getInstance().getAccountId();
            Intent moreIntent = new Intent();
            moreIntent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreActivity");
            // Account values are appended with no separator of their own, so the uri must already
            // end in "?" or "&"; for example "…/a.html?" becomes
            // "…/a.html?userid=<token>&phone=<id>".
            moreIntent.putExtra("uri", uri + "userid=" + token + "&phone=" + phone);
            moreIntent.putExtra("type", type);
            moreIntent.putExtra("login", true);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StartupTaskRunner.getApplication().startActivity(moreIntent);
            return;
        }
        doScheme(type, uri, single);
    }

    private void doScheme(int type, String uri, boolean single) {
        Logger.d("MeebotJsBridge", "doScheme() called with: type = [" + type + "], uri = [" + uri + "], isSingle = [" + single + "]");
        if (type == 0) {
            openUrl(uri, "", single);
        } else if (type == 1) {
            openPage(uri, single);
        }
    }

    private void showInstallTip(Activity activity, String platfromType) {
        // Platforms not listed in the switch keep this default text.
        String tip = "找不到对应的客户端";
        switch (platfromType) {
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
        ConfirmDialog dialog = new ConfirmDialog(activity, R.style.TransparentDialog);
        dialog.bindActivity(activity);
        dialog.setContentAndMode(tip, true);
        dialog.setConfirmText("好的");
        dialog.setConfirmColor(activity.getResources().getColor(R.color.color_standard));
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void gotoShare(String platform, String productName, final String url, final String title, final String text) {
        WeakReference<Activity> activityRef = JsBridgeManager.getInstance().getActivity();
        if (activityRef == null || activityRef.get() == null) {
            Logger.d("MeebotJsBridge", "activity reference is null");
            return;
        }

        // The panel is built on the current activity; the click listener reads the weak reference
        // again later, at click time.
        final ShareMenu shareMenu = JShareUtil.buildSharePanel(activityRef.get());
        shareMenu.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(String type) {
                // The platform key delivered by the panel is checked against installed apps first,
                // and a missing client stops the share before any message is built.
                boolean installed = JShareUtil.isPlatformInstalled(activityRef.get().getApplication(), type);
                if (!installed) {
                    showInstallTip(activityRef.get(), type);
                    return;
                }
                switch (type) {
                    case "Wechat":
                        break;
                    case "WechatMoments":
                        break;
                    case "SinaWeibo":
                        break;
                }
                // Weibo is sent through the SDK handler rather than JShareUtil; its message always
                // carries the title and text plus the launcher icon as the image.
                if (type.equals("SinaWeibo")) {
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = buildTextObject(title, text);
                    weiboMessage.imageObject = buildImageObject();
                    // The web page part is added only for a non-empty url, so an empty url still
                    // shares text and image.
                    if (!TextUtils.isEmpty(url)) {
                        weiboMessage.mediaObject = buildWebpageObject(url, title, text);
                    }
                    shareHandler.shareMessage(weiboMessage, false);

                    // The panel closes right after handing off; the outcome comes back later
                    // through startActivityForResult and the onWbShare callbacks.
                    shareMenu.dismiss();
                    return;
                }
                // All other platforms share the url, title, text and launcher icon through
                // JShareUtil, with the result delivered to the listener below.
                JShareUtil.share(type, url,
                        title,
                        text,
                        BitmapFactory.decodeResource(StartupTaskRunner.getApplication().getResources(), R.mipmap.ic_launcher),
                        new PlatActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                // The panel is dismissed only on success; after an error or cancel
                                // it stays open so another platform can be picked.
                                shareMenu.dismiss();
                            }

                            @Override
                            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                                String tips = "分享失败";
                                // Two specific error codes get their own toast text; any other
                                // code keeps the generic failure message.
                                switch (i1) {
                                    case 41021:
                                        tips = "分享链接为空";
                                        break;
                                    case 40009:
                                        tips = "请先安装客户端";
                                        break;
                                }
                                ToastUtil.showLong(tips);
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                ToastUtil.showLong("取消分享");
                            }
                        });
            }

        });
        shareMenu.show();
    }

    @Override
    public void gotoShop(String url) {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.youzan.YouzanActivity");
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartupTaskRunner.getApplication().startActivity(intent);
    }

    @Override
    public void markScoreRead() {
        PrefHelper.setUserHasScore(StartupTaskRunner.getApplication(), false);
    }

    @Override
    public boolean hasScore() {
        return PrefHelper.hasUserScore(StartupTaskRunner.getApplication());
    }

    private TextObject buildTextObject(String title, String text) {
        TextObject obj = new TextObject();
        // Each built share object gets a new GUID as its identify value.
        obj.identify = Utility.generateGUID();
        obj.text = text;
        obj.title = title;
        return obj;
    }

    private ImageObject buildImageObject() {
        ImageObject obj = new ImageObject();
        obj.identify = Utility.generateGUID();
        // The launcher icon is decoded from resources on every call and turned into PNG bytes for
        // the Weibo image.
        obj.imageData = bitmapToBytes(BitmapFactory.decodeResource(StartupTaskRunner.getApplication().getResources(), R.mipmap.ic_launcher));
        return obj;
    }

    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private WebpageObject buildWebpageObject(String url, String title, String description) {
        WebpageObject wp = new WebpageObject();
        wp.identify = Utility.generateGUID();
        wp.title = title;
        wp.description = description;
        wp.setThumbImage(BitmapFactory.decodeResource(StartupTaskRunner.getApplication().getResources(), R.mipmap.ic_launcher));
        wp.actionUrl = url;
        return wp;
    }

    /**
     * Starts the web view activity by explicit class name; title, url and the single flag travel
     * as intent extras.
     */
    public void openUrl(String url, String title, boolean isSingle) {
        Logger.d("MeebotJsBridge", "openUrl() called with: url = [" + url + "], title = [" + title + "], isSingle = [" + isSingle + "]");
        Intent webViewIntent = new Intent();
        webViewIntent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.IntentWebviewActivity");
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webViewIntent.putExtra("title", title);
        webViewIntent.putExtra("url", url);
        webViewIntent.putExtra("single", isSingle);
        StartupTaskRunner.getApplication().startActivity(webViewIntent);
    }

    public void openPage(String uri, boolean isSingle) {
        Logger.d("MeebotJsBridge", "openPage() called with: uri = [" + uri + "]");
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (!uri.startsWith("meebot://")) {
            return;
        }
        Map<String, String> paramsMap = parseUri(uri);
        String pageName = paramsMap.get("page");
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        handlePage(pageName, paramsMap, isSingle);
    }

    private void handlePage(String pageName, Map<String, String> paramsMap, boolean isSingle) {
        Logger.d("MeebotJsBridge", "onHandlePage() called with: page = [" + pageName + "], params = [" + paramsMap + "]");
        // Matches exact, case-sensitive page names; any unknown name is ignored.
        if ("dialogTraining".equals(pageName)) {
            gotoDialogTraining();
        } else if ("homePage".equals(pageName)) {
            gotoHomePage();
        } else if ("technicalCenter".equals(pageName)) {
            gotoSkillCenter();
        } else if ("technicalDetail".equals(pageName)) {
            // skill detail page is accepted but not handled
        } else if("voiceTrigger".equals(pageName)){
            triggerVoice(paramsMap.get("entryTerm"));
        } else if ("usercenter".equals(pageName)) {
            openUserCenter();
        } else if ("xxxx".equals(pageName)) {
            triggerTrace();
        }
    }

    private void openUserCenter() {
        // The main screen is first brought forward with CLEAR_TOP and the OPEN_MORE action, and
        // only then is the user center started, so it opens above the main screen.
        Intent intent = new Intent(StartupTaskRunner.getApplication(), MainActivityNew.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("OPEN_MORE");
        ActivityUtils.startActivity(intent);
        ActivityUtils.startActivity(UserCenterActivity.class);
    }

    private void gotoSkillCenter() {
        Logger.d("MeebotJsBridge", "gotoSkillCenter: ");
        Intent intent = new Intent(StartupTaskRunner.getApplication(), SkillCenterActivity.class);
        // NEW_TASK is required when starting from the application context; the custom animation
        // bundle makes the skill center slide up on entry.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartupTaskRunner.getApplication()
                .startActivity(intent,
                        ActivityOptions.makeCustomAnimation(StartupTaskRunner.getApplication(), R.anim.slide_up, R.anim.slide_down).toBundle());
    }

    private void triggerVoice(String entyTerm) {
        Logger.d("MeebotJsBridge", "trigger() called with: entyTerm = [" + entyTerm + "]");
        // The recording-off event is posted before the checks, so it goes out even when activation
        // or initialisation stops the voice request.
        RecordEvent event = new RecordEvent();
        event.setRecording(false);
        EventBus.getDefault().post(event);
        // Either of the two activation flags is enough; the entry term is sent only once the DDS
        // engine reports it is initialised, and otherwise a toast is shown.
        if (BasePrefProvider.isAuthed(StartupTaskRunner.getApplication()) || BasePrefProvider.isAuthedThis(StartupTaskRunner.getApplication())) {
            if (VoiceMessageManager.getInstance().getDdsInitialized()) {
                VoiceService.getInstance().sendText(entyTerm);
            } else {
                ToastUtil.show("初始化中...");
            }
        } else {
            ToastUtil.show("请先激活车萝卜小蜜");
        }
    }

    private void triggerTrace() {
        Logger.d("MeebotJsBridge", "triggerTrace: ");
        RecordEvent event = new RecordEvent();
        event.setRecording(false);
        EventBus.getDefault().post(event);
        if (BasePrefProvider.isAuthed(StartupTaskRunner.getApplication()) || BasePrefProvider.isAuthedThis(StartupTaskRunner.getApplication())) {
            if (VoiceMessageManager.getInstance().getDdsInitialized()) {
                // Uses the same event, activation and initialisation steps as triggerVoice, but
                // always sends this fixed phrase instead of a page parameter.
                VoiceService.getInstance().sendText("打开我的旅程");
            } else {
                ToastUtil.show("初始化中...");
            }
        } else {
            ToastUtil.show("请先激活车萝卜小蜜");
        }
    }

    private void gotoDialogTraining() {
        Intent moreIntent = new Intent();
        moreIntent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MoreActivity");
        moreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The boolean "dialog" extra tells MoreActivity to open in its dialog training mode.
        moreIntent.putExtra("dialog", true);
        StartupTaskRunner.getApplication().startActivity(moreIntent);
    }

    private void gotoHomePage() {
        Intent intent = new Intent();
        intent.setClassName("com.dorbevan.lite", "com.dorbevan.lanrovio.MainActivityNew");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The OPEN_MAIN action lets MainActivityNew tell this launch apart from the OPEN_MORE
        // launch used by openUserCenter.
        intent.setAction("OPEN_MAIN");
        StartupTaskRunner.getApplication().startActivity(intent);
    }

    private Map<String, String> parseUri(String uri) {
        uri = uri.substring("meebot://".length());
        String[] arr = uri.split("&");
        Map<String, String> paramMap = new HashMap<>();
        if (arr != null) {
            if (arr.length <= 0) {
                return paramMap;
            }
            for (String param : arr) {
                // A pair with no "=" or an empty value is dropped, a value holding another "="
                // keeps only the text before it, and a repeated key keeps its last value.
                String[] s = param.split("=");
                if (s != null && s.length > 1) {
                    paramMap.put(s[0], s[1]);
                }
            }
        }
        return paramMap;
    }

    /**
     * These three callbacks are reached only through doResultIntent in startActivityForResult and
     * just report the Weibo result as a toast.
     */
    @Override
    public void onWbShareSuccess() {
        ToastUtil.showLong("分享成功!");
    }

    @Override
    public void onWbShareCancel() {
        ToastUtil.showLong("取消分享!");
    }

    @Override
    public void onWbShareFail() {
        ToastUtil.showLong("分享失败!");
    }

    public void gotoUserScore() {
        // The URL is built in steps: the base ends in "?", userid is added only for a non-empty
        // token, and phone only for a non-empty account id.
        String token = MmkvAccountPreferences.getInstance().getToken();
        String phone = MmkvAccountPreferences.getInstance().getAccountId();
        String url = "https://member.vendor.example/treasury.html?";
        String logUrl = "https://member.vendor.example/treasury.html?";
        if (!TextUtils.isEmpty(token)) {
            url = "https://member.vendor.example/treasury.html?userid=" + token;
            logUrl = "https://member.vendor.example/treasury.html?userid=" + token;
        }
        if (!TextUtils.isEmpty(phone)) {
            // Phone is always prefixed with "&", so with no token the result reads
            // "…treasury.html?&phone=<id>".
            url += "&phone=" + phone;
            logUrl += "&phone=" + phone;
        }
        // The common parameters are appended as returned by HttpParams, with no separator added
        // here.
        url += HttpParams.getCommonParams();
        logUrl += HttpParams.getCommonParams();
        // Opens as type 0 with login set, so when the account store is not ready it goes through
        // gotoScheme's MoreActivity branch instead of opening the web view directly.
        MeebotJsBridge.getInstance().gotoScheme(0, url, true, false);
        Logger.d("MeebotJsBridge", "gotoUserScore: url = " + logUrl);
    }

    @Override
    public void clearHistory() {
        Logger.i("MeebotJsBridge", "clearHistory");
        // WebView methods must run on the main thread, and bridge calls can arrive on another
        // thread, so the call is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsBridgeManager.getInstance().getWebView().clearHistory();
            }
        });
    }
}
