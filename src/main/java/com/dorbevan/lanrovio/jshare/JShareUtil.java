package com.dorbevan.lanrovio.jshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.jiguang.share.android.api.PlatActionListener;

import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.lanrovio.jshare.uitool.MenuItem;
import com.dorbevan.lanrovio.jshare.uitool.ShareMenu;

import java.util.Arrays;

/**
 * Sharing to WeChat, WeChat Moments and Weibo by handing a text with the link to the platform's
 * app. Platforms are named "Wechat", "WechatMoments" and "SinaWeibo".
 */
public class JShareUtil {
    private static final int ACTION_SHARE = 1;
    /** Error code reported when the platform's app can't take the share. */
    private static final int ERROR_NOT_INSTALLED = 40009;
    private static final int ERROR_EMPTY_URL = 41021;

    public static ShareMenu buildSharePanel(Activity activity) {
        return new ShareMenu(activity, Arrays.asList(new MenuItem("微信好友", "Wechat"),
                new MenuItem("朋友圈", "WechatMoments"), new MenuItem("微博", "SinaWeibo")));
    }

    private static String packageOf(String platform) {
        return "SinaWeibo".equals(platform) ? "com.sina.weibo" : "com.tencent.mm";
    }

    public static boolean isPlatformInstalled(Context context, String platform) {
        try {
            context.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The image is not sent; the platform app shows the link's own preview.
     */
    public static void share(String platform, String url, String title, String text, Bitmap image, PlatActionListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onError(null, ACTION_SHARE, ERROR_EMPTY_URL, new IllegalArgumentException("empty url"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(packageOf(platform));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(text) ? title : text) + " " + url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            StartupTaskRunner.getApplication().startActivity(intent);
            listener.onComplete(null, ACTION_SHARE, null);
        } catch (ActivityNotFoundException e) {
            listener.onError(null, ACTION_SHARE, ERROR_NOT_INSTALLED, e);
        }
    }
}
