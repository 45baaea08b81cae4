/*
 * Shows a dismissible ad banner and reports ad shows, clicks and closes through AdvDataUtil, also
 * raising the click counts stored locally. Callers pass images and their AdvInfo list to
 * setBannerInfo, then call show to start the banner and optionally report every shown id. Tapping
 * an item or a close control reports that ad and notifies the AdvBannerEventListener. The ad list
 * and the current page index are shared by the click handlers, the page listener and the reporting
 * methods. It also downloads an image with OkHttp, shrinks it if large and saves it as JPEG, and
 * hands URLs to MeebotJsBridge by window type.
 */
package com.dorbevan.lanrovio.view.advbanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorbevan.account.adv.AdvDataUtil;
import com.dorbevan.aibase.common.BackgroundExecutor;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.data.mmkv.MmkvAccountPreferences;
import com.dorbevan.lanrovio.R;
import com.dorbevan.lanrovio.bean.AdvInfo;
import com.dorbevan.lanrovio.jsbridge.MeebotJsBridge;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.AdvFrescoImageLoader;
import com.youth.banner.Banner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdvBannerView extends LinearLayout {

    private static final java.lang.String TAG = "AdvBannerView";
    private Banner banner;
    private LinearLayout closeLayout;
    private Context context;
    private AdvBannerEventListener advBannerEventListener;
    private boolean debugMode = false;
    private OkHttpClient okHttpClient;
    /**
     * Set only by setBannerInfo; the close handlers index into it with currentPosition, so it must
     * line up with the banner pages.
     */
    private List<AdvInfo> advInfos;
    /**
     * Page index last reported by onPageScrolled, used by the close handlers to pick which ad to
     * report.
     */
    private int currentPosition = 0;

    /**
     * Creates only the HTTP client; layout inflation, view lookup, the context field and all
     * listeners are set up in the two-argument constructor.
     */
    public AdvBannerView(Context context) {
        super(context);
        okHttpClient = new OkHttpClient();
    }

    public AdvBannerView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        okHttpClient = new OkHttpClient();

        this.context = context;
        inflate(context, R.layout.layout_home_adv, this);
        closeLayout = findViewById(R.id.ll_close);
        MaterialImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check keeps a stale or out-of-range page index from throwing; the
                // view still hides and notifies even when nothing is reported.
                if (advInfos != null && advInfos.size() > 0 && currentPosition >= 0 && currentPosition < advInfos.size()) {
                    AdvInfo advInfo = advInfos.get(currentPosition);
                    if (advInfo != null) {
                        uploadClickAdvs(advInfo.getId());
                    }
                }
                hide();
                if (advBannerEventListener != null) {
                    advBannerEventListener.onClose();
                }
            }
        });
        // Same behavior as the close icon, so a tap anywhere on the close area reports and
        // dismisses.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advInfos != null && advInfos.size() > 0 && currentPosition >= 0 && currentPosition < advInfos.size()) {
                    AdvInfo advInfo = advInfos.get(currentPosition);
                    if (advInfo != null) {
                        uploadClickAdvs(advInfo.getId());
                    }
                }
                hide();
                if (advBannerEventListener != null) {
                    advBannerEventListener.onClose();
                }
            }
        });
        banner = findViewById(R.id.banner_view);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.log(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
                // Tracks position here rather than in onPageSelected, so the index follows
                // scrolling as it happens.
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setAdvBannerEventListener(AdvBannerEventListener advBannerEventListener) {
        this.advBannerEventListener = advBannerEventListener;
    }

    /**
     * Also sets the debug flag on the shared AdvDataUtil instance, so its debug mode changes for
     * every user of it, not only this view.
     */
    public void setIsDebugMode(boolean isDebug) {
        Logger.log(TAG, "setIsDebugMode() called with: isDebug = [" + isDebug + "]");
        debugMode = isDebug;
        AdvDataUtil.getInstance().setDebug(debugMode);
    }

    /**
     * With no ads set, only the close area is made visible; the banner is not started and this
     * view's own visibility is left as it was.
     */
    public void show(boolean isUpload) {
        Logger.log(TAG, "show() called with: isFirst = [" + isUpload + "]");
        if (closeLayout != null && closeLayout.getVisibility() != VISIBLE) {
            closeLayout.setVisibility(VISIBLE);
        }

        if (banner != null && advInfos != null && !advInfos.isEmpty()) {
            banner.start();
            List<String> advIds = new ArrayList<>();
            for (AdvInfo advInfo : advInfos) {
                // Null entries and empty ids are skipped, so the reported list can be shorter than
                // the banner.
                if (advInfo != null && !TextUtils.isEmpty(advInfo.getId())) {
                    advIds.add(advInfo.getId());
                }
            }
            // The flag lets callers show the banner again without reporting the same impressions
            // twice.
            if (isUpload) {
                uploadShowedAdvs(advIds);
            }
            setVisibility(VISIBLE);
        }
    }

    public void uploadShowedAdvs(List<String> advIds) {
        Logger.log(TAG, "uploadShowedAdvs() called with: advIds = [" + advIds + "]");
        // The account token is used as the app id; in debug mode a fixed id replaces it, so
        // reporting works without a login.
        String appId = MmkvAccountPreferences.getInstance().getToken();
        if (debugMode) {
            appId = "1000002469";
        }
        // Nothing is sent when there are no ids or no app id.
        if (advIds == null || advIds.isEmpty() || TextUtils.isEmpty(appId)) {
            return;
        }
        AdvDataUtil.getInstance().requestShowedAdvs(context, appId, advIds, debugMode);

    }

    /**
     * Handles a tap on a banner item: sends a click report, then reloads the stored ad list and
     * raises the click count of every entry with this id before saving the whole list back.
     */
    public void uploadClickAdvsLocal(String advId) {
        Logger.log(TAG, "uploadClickAdvs() called with: advId = [" + advId + "]");
        String appId = MmkvAccountPreferences.getInstance().getToken();
        if (debugMode) {
            appId = "1000002469";
        }
        if (TextUtils.isEmpty(advId) || TextUtils.isEmpty(appId)) {
            return;
        }

        AdvDataUtil.getInstance().requestClickAdv(context, appId, advId, debugMode);

        // Reads a fresh copy from AdvDataUtil rather than the advInfos field, so the saved counts
        // are those of the stored list.
        List<AdvInfo> advInfos = AdvDataUtil.getInstance().getAdvInfos(context);

        if (advInfos != null && !advInfos.isEmpty()) {
            for (int i = 0; i < advInfos.size(); i++) {
                if (advId.equals(advInfos.get(i).getId())) {
                    int oldShowNum = advInfos.get(i).getClickNum();
                    int newShowNum = advInfos.get(i).getClickNum();
                    // A negative count is saved unchanged; otherwise it goes up by one, e.g. 3
                    // becomes 4.
                    if (newShowNum >= 0) {
                        newShowNum++;
                    }
                    Logger.log(TAG, "old clickNum =" + oldShowNum + ",new ClickNum = " + newShowNum);
                    advInfos.get(i).setClickNum(newShowNum);
                }
            }
            AdvDataUtil.getInstance().saveAdvInfo(context, advInfos);
        }
    }

    /**
     * Called from the close controls: sends a close report through requestCloseAdv, then raises
     * the stored click count for this id the same way as uploadClickAdvsLocal.
     */
    public void uploadClickAdvs(String advId) {
        Logger.log(TAG, "uploadClickAdvs() called with: advId = [" + advId + "]");
        String appId = MmkvAccountPreferences.getInstance().getToken();
        if (debugMode) {
            appId = "1000002469";
        }
        if (TextUtils.isEmpty(advId) || TextUtils.isEmpty(appId)) {
            return;
        }

        AdvDataUtil.getInstance().requestCloseAdv(context, appId, advId, debugMode);

        List<AdvInfo> advInfos = AdvDataUtil.getInstance().getAdvInfos(context);

        if (advInfos != null && !advInfos.isEmpty()) {
            for (int i = 0; i < advInfos.size(); i++) {
                if (advId.equals(advInfos.get(i).getId())) {
                    int oldShowNum = advInfos.get(i).getClickNum();
                    int newShowNum = advInfos.get(i).getClickNum();
                    if (newShowNum >= 0) {
                        newShowNum++;
                    }
                    Logger.log(TAG, "old clickNum =" + oldShowNum + ",new ClickNum = " + newShowNum);
                    advInfos.get(i).setClickNum(newShowNum);
                }
            }
            AdvDataUtil.getInstance().saveAdvInfo(context, advInfos);
        }
    }

    public void hide() {
        Logger.log(TAG, "hide: ");
        setVisibility(GONE);
    }

    /**
     * Configures the banner but does not start it; show starts playback, so call this first.
     */
    public void setBannerInfo(List<?> images, List<AdvInfo> advs) {
        Logger.log(TAG, "setBannerInfo() called with: images = [" + images + "], advInfos = [" + advs + "]");
        this.advInfos = advs;
        // Autoplay is stopped before reconfiguring and stays off because isAutoPlay is set to
        // false.
        banner.stopAutoPlay();
        banner
                .setBannerStyle(1)
                .setImageLoader(new AdvFrescoImageLoader())
                .setImages(images)
                .isAutoPlay(false)
                .setOnBannerListener(new com.youth.banner.listener.OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Checks against the advs argument captured here, not the field, so a
                        // later setBannerInfo call gives the new listener its own list.
                        if (advs != null && advs.size() > 0 && position >= 0 && position < advs.size()) {
                            uploadClickAdvsLocal(advs.get(position).getId());
                        }
                        if (advBannerEventListener != null) {
                            advBannerEventListener.onBannerClick(position);
                        }
                    }
                });
    }

    /**
     * Implemented by the host to react to item taps (with the banner page index) and to dismissal.
     */
    public interface AdvBannerEventListener {
        void onBannerClick(int position);

        void onClose();
    }

    /**
     * 下载数据并保存
     */
    public void download(String url, String addr, final DownloadListener listener) {
        Logger.log(TAG, "download() called with: url = [" + url + "], fileName = [" + addr + "], listener = [" + listener + "]");
        // An empty URL or target path returns at once without calling the listener.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(addr)) {
            return;
        }

        Logger.log(TAG, "download: addr = " + addr);

        final String fileName = addr;

        // A one-element array lets the anonymous callbacks replace the bitmap after scaling.
        final Bitmap[] bitmaps = new Bitmap[1];
        Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // If decoding yields null, the later compress call throws and the
                            // catch reports it through onError.
                            bitmaps[0] = BitmapFactory.decodeStream(response.body().byteStream());

                            File file = new File(fileName);
                            file.createNewFile();
                            final ByteArrayOutputStream out = new ByteArrayOutputStream();

                            // Scale the bitmap down when its JPEG size exceeds 400 KB
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (bitmaps[0] != null) {
                                        bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, out);
                                        // Measures the bitmap as a full-quality JPEG in kilobytes,
                                        // using integer division.
                                        int bytes = out.toByteArray().length / 1024;
                                        if (bytes > 400) {
                                            // Each side is divided by the square root of the ratio
                                            // so the pixel area shrinks by that ratio; e.g. 1600
                                            // KB gives scale 4, so a 2000x1000 image becomes
                                            // 1000x500.
                                            double scale = bytes / 400.0;
                                            bitmaps[0] = scaleBitmap(bitmaps[0], bitmaps[0].getWidth() / Math.sqrt(scale), bitmaps[0].getHeight() / Math.sqrt(scale));
                                        }
                                    }
                                }
                            }.run();
                            // The final file is written at quality 100 from the possibly scaled
                            // bitmap, so its size is not capped at exactly 400 KB.
                            FileOutputStream os = new FileOutputStream(file);
                            try {
                                bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, os);

                                os.flush();
                            } finally {
                                os.close();
                            }
                            if (listener != null) {
                                listener.onSuccess(file);
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        } finally {
                            // Runs on success and on failure, so the response body is always
                            // released.
                            response.body().close();
                        }
                    }
                });
    }

    /**
     * Computes separate x and y factors from the target size, so the aspect ratio changes if the
     * targets are not proportional; e.g. 800x600 to 400x400 gives 0.5 and about 0.667.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float width = w;
        float height = h;
        // 创建操作图片用的 Matrix 对象
        Matrix matrix = new Matrix();
        // 计算缩放
        float sx = (float) newWidth / width;
        float sy = (float) newHeight / height;
        // 执行图片的缩放
        matrix.postScale(sx, sy);
        // 返回新的 bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Receives the saved file or the error from download, on the worker thread.
     */
    public interface DownloadListener {
        void onSuccess(File file);

        void onError(Exception e);
    }

    /**
     * Passes the window type, URL and computed flag to MeebotJsBridge; an empty URL does nothing.
     */
    public void openPage(String title, String url, int windowType) {
        Logger.log(TAG, "openPage() called with: title = [" + title + "], uri = [" + url + "], type = [" + windowType + "]");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only window type 0 passes true as the third argument to gotoScheme.
        boolean supInter = windowType == 0;
        // For type 1 with the app scheme, the URL must carry a non-empty page parameter or nothing
        // is opened.
        if (windowType == 1 && url.startsWith("meebot://")) {
            Map<String, String> map = parseQueryParams(url);
            String page = map.get("page");
            if (TextUtils.isEmpty(page)) {
                return;
            }
        }
        MeebotJsBridge.getInstance().gotoScheme(windowType, url, supInter, true);

    }

    /**
     * Drops the scheme prefix, then splits on ampersands and equals signs; e.g. page=home&x=1
     * gives page to home and x to 1.
     */
    private Map<String, String> parseQueryParams(String url) {
        url = url.substring("meebot://".length());
        String[] split = url.split("&");
        Map<String, String> map = new HashMap<>();
        if (split != null && split.length > 0) {
            for (String s : split) {
                String[] arrays = s.split("=");
                // Pairs with no value are skipped, only the text up to a second equals sign is
                // kept as value, and a repeated key keeps its last value.
                if (arrays != null && arrays.length > 1) {
                    map.put(arrays[0], arrays[1]);
                }
            }
        }

        return map;
    }
}
