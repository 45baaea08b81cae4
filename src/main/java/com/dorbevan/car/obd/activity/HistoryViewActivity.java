package com.dorbevan.car.obd.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.car.R;
import com.dorbevan.lanrovio.ui.MaterialImageView;
import com.dorbevan.lanrovio.utils.FileUtils2;
import com.dorbevan.common.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;

import skin.support.utils.StatusBarUtils;

public class HistoryViewActivity extends AppCompatActivity {
    private static final String TAG = "HistoryViewActivity";
    @BindView(R.id.iv_obd_back)
    MaterialImageView ivBack;
    @BindView(R.id.iv_obd_setting)
    MaterialImageView ivObdSetting;
    @BindView(R.id.tv_obd_title)
    TextView tvObdTitle;
    @BindView(R.id.wv_history)
    WebView wvHistory;
    @BindView(R.id.loading_view)
    ConstraintLayout loadingView;
    @BindView(R.id.loading_content)
    TextView loadingContent;
    @BindView(R.id.loading_fail_view)
    ConstraintLayout loadingFailView;
    /**
     * Kept even when the device is offline at start, so retryLoad can load it once the failure
     * panel is tapped.
     */
    private String historyUrl;
    /**
     * Single-Uri chooser callback; it receives Uri.EMPTY on cancel and is reset to null after each
     * answer.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * The chooser callback the WebView is waiting on, set in onShowFileChooser and answered by
     * onActivityResult, the dialog's cancel paths or cancelFileChooser.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * After a dialog choice this holds a full destination file path for the compressed gallery
     * image (the cache directory plus "compress.jpg"), not a directory.
     */
    String imageDirectory = "";
    /**
     * Fallback result for request code 3 when the result intent carries no data.
     */
    String pendingImagePath;
    Uri cameraImageUri;
    Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        // The layout must be set before initViews, whose ButterKnife binding looks the views up in
        // it.
        setContentView(R.layout.activity_historyview);
        disableFileUriExposure();
        initViews();
    }

    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    protected void setupStatusBar() {
        // On M and later the light-status-bar flag draws dark icons over the light status bar
        // colour set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(com.dorbevan.lanrovio.ui.R.color
                    .background_default_foreground));
            getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(){
        // Binding must come first: every view field used below is null until it runs.
        unbinder = ButterKnife.bind(this);
        ivObdSetting.setVisibility(View.GONE);
        tvObdTitle.setText("历史趋势");
        wvHistory.getSettings().setJavaScriptEnabled(true);
        // Each load skips the cache, so reopening or retrying fetches the page again.
        wvHistory.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvHistory.getSettings().setAllowFileAccess(true);
        wvHistory.getSettings().setNeedInitialFocus(true);
        wvHistory.getSettings().setSupportZoom(true);
        wvHistory.getSettings().setBuiltInZoomControls(true);
        wvHistory.getSettings().setLoadWithOverviewMode(true);
        wvHistory.getSettings().setUseWideViewPort(true);
        wvHistory.getSettings().setDisplayZoomControls(false);
        // Mixed-content mode exists only from Lollipop; compatibility mode lets an HTTPS page load
        // some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            wvHistory.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wvHistory.setWebChromeClient(new FileChooserChromeClient());
        wvHistory.setWebViewClient(webViewClient);
        // Loaded last, after the settings and both clients are installed, so the first request
        // already uses them.
        loadHistoryFromIntent(getIntent());
    }

    private void loadHistoryFromIntent(Intent intent) {
        // Offline, no request is made; the URL is still stored and the failure panel is shown,
        // whose tap calls retryLoad.
        if (NetworkUtil.isNetworkAvailable()){
            historyUrl = intent.getStringExtra("obd-detect-history");
            // A missing or empty URL closes the screen, since there is nothing to show or retry.
            if (TextUtils.isEmpty(historyUrl)) {
                finish();
                return;
            }
            Logger.log(TAG, "==history==" + historyUrl);
            showLoading("加载中");
            wvHistory.loadUrl(historyUrl);
        }else{
            historyUrl = intent.getStringExtra("obd-detect-history");
            showLoadFailed();
        }

    }

    /**
     * Routes HTML file-input requests to the camera/gallery dialog. Returning true tells the
     * WebView this code owns the chooser, so the stored callback must be answered later with a URI
     * array, or with an empty or null one for no file.
     */
    public class FileChooserChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            HistoryViewActivity.this.filePathCallback = filePathCallback;
            showImagePickerDialog();
            return true;
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.log(TAG, "==onReceivedSslError==" + error.getPrimaryError());
            Logger.log(TAG, "==onReceivedSslError==" + error.toString());
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.log(TAG, "==onPageFinished==" + view.canGoBack());
            if (tvObdTitle != null) {
                tvObdTitle.setText("历史趋势");
            }
            showWebView();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.log(TAG, "==onReceivedError==" + errorCode);
            // On M and later the request-based overload below handles errors, and its super call
            // can route main-frame errors into this method, so returning here keeps one failure
            // from being handled twice.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                return;
            }
            showLoadFailed();
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.log(TAG, "==onReceivedError==" + error.getErrorCode());
            // Only a failed main document shows the failure panel; errors of images, scripts or
            // other subresources leave the page as it is.
            if (request.isForMainFrame()) {
                showLoadFailed();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果是JS调用的url，需要进行拦截
            try {
                if (url.startsWith("wvandroid://")) {
                    Logger.log(TAG, "JS_PREFIX == " + url);
                    Uri uri = Uri.parse(url);
                    String methodName = uri.getQueryParameter("methodName");
                    String data = uri.getQueryParameter("data");
                    if (!TextUtils.isEmpty(methodName) && !TextUtils.isEmpty(data)) {
                        handleJsMethod(methodName, data);
                    }
                    return true;
                }
            }catch (Exception e){
                return false;
            }
            //否则使用默认的拦截
            wvHistory.loadUrl(url);
            return true;
        }
    };

    private static final String METHOD_SET_TITLE = "setTitle";

    /**
     * Dispatches a bridge command by name; names other than setTitle are ignored.
     */
    private void handleJsMethod(String mehodName, String data){
        Logger.log(TAG, "doFromJs === mehodName" + mehodName + "data" + data);
        switch (mehodName){
            case  METHOD_SET_TITLE://修改标题
                if (!TextUtils.isEmpty(data)) {
                    tvObdTitle.setText(data);
                }
                break;
        }
    }

    public void showLoading(String text) {
        if (loadingContent != null) {
            loadingContent.setText(text);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (wvHistory != null) {
            wvHistory.setVisibility(View.GONE);
        }
    }

    /**
     * The page is revealed only while the failure panel is hidden, so an onPageFinished that
     * follows an error does not cover the failure panel.
     */
    public void showWebView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (wvHistory != null && (loadingFailView == null
                || loadingFailView.getVisibility() != View.VISIBLE)) {
            wvHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used both for an offline start and for main-frame load errors; tapping the panel calls
     * retryLoad.
     */
    public void showLoadFailed() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (wvHistory != null) {
            wvHistory.setVisibility(View.GONE);
        }
        if (loadingFailView != null) {
            loadingFailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the failure panel before reloading, so the showWebView check lets the page appear when
     * loading finishes; showLoading hides the WebView again until then.
     */
    public void retryLoad() {
        if (wvHistory != null) {
            wvHistory.setVisibility(View.VISIBLE);
        }
        if (loadingFailView != null) {
            loadingFailView.setVisibility(View.GONE);
        }
        showLoading("加载中...");
        if (wvHistory != null) {
            wvHistory.loadUrl(historyUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is the camera from launchCamera, and 2 is the gallery from
        // pickFromGallery. Code 2 is also used by onViewClicked for CarSettingActivity. Code 3
        // answers the chooser from the intent's data string or pendingImagePath.
        switch (requestCode) {
            case 1:
                SharedPreferences sharedPreferences = getSharedPreferences("sobotConfig", Context.MODE_PRIVATE);
                // The photo path is read back from preferences, where launchCamera stored it.
                // Whether the file exists, not resultCode, decides success: a cancelled capture
                // leaves no file.
                String path = sharedPreferences.getString("sobot_imagePaths", "");
                File file = new File(path);
                if (file.exists()) {
                    Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(),
                            getApplicationContext());
                    FileOutputStream fileOutputStream = null;
                    try {
                        // The downscaled bitmap overwrites the camera file as JPEG at quality 100,
                        // so cameraImageUri, which names that file, now points to the smaller
                        // image.
                        fileOutputStream = new FileOutputStream(file.getAbsolutePath());
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(cameraImageUri);
                        }
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // A null bitmap from a failed decode, or a failed write, ends here and the
                        // chooser is answered with no file.
                        cancelFileChooser();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(this, "请重新选择或拍摄", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
                    toast.show();
                    cancelFileChooser();
                }
                break;
            case 2:
                if (data != null) {
                    if (uploadCallback != null) {
                        // resolveImageUri may return null (no path, an empty cursor or a failed
                        // query); that null is passed on as is or inside the array.
                        uploadCallback.onReceiveValue(resolveImageUri(data));
                    }
                    if(filePathCallback != null) {
                        filePathCallback.onReceiveValue(new Uri[]{resolveImageUri(data)});
                    }
                    uploadCallback = null;
                } else {
                    // No result intent means nothing was picked.
                    cancelFileChooser();
                }
                break;
            case 3:
                // Without a pending chooser the result is not this screen's, so it goes to the
                // default handling.
                if (filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                Uri[] results = null;
                // Check that the response is a good one
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        if (pendingImagePath != null) {
                            results = new Uri[]{Uri.parse(pendingImagePath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // results stays null unless the result is OK and a URI was found; null tells the
                // WebView nothing was chosen, and clearing the field readies it for the next
                // chooser.
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
                break;
            default:
                break;
        }
    }

    /**
     * Answers any waiting chooser with no selection: Uri.EMPTY for the single-Uri callback and an
     * empty array for the array callback.
     */
    private void cancelFileChooser() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(Uri.EMPTY);
        }

        if(filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{});
        }
        uploadCallback = null;
    }

    protected final void showImagePickerDialog() {
        // Without mounted external storage neither the camera path nor the cache directory can be
        // written, so the chooser is answered at once.
        if (!FileUtils2.isExternalStorageMounted()) {
            cancelFileChooser();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        launchCamera();
                        break;
                    case 1:
                        pickFromGallery();
                        break;
                }
                // This runs after the camera or gallery intent is started. As a result,
                // pickFromGallery's delete uses the path left by the previous choice, while
                // resolveImageUri, running later in onActivityResult, sees the new one. Appending
                // the file name directly relies on imageCacheDir ending in a separator.
                imageDirectory = StorageConfig.imageCacheDir;
                new File(imageDirectory).mkdirs();
                imageDirectory = imageDirectory + "compress.jpg";
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(Uri.EMPTY);
                }
                if(filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[]{});
                }
                uploadCallback = null;
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside cannot dismiss the dialog; the back key can, and onCancel then answers
        // the chooser so the WebView is not left waiting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelFileChooser();
            }
        });
        dialog.show();
    }

    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String time = String.valueOf(System.currentTimeMillis());
        // A millisecond timestamp gives each capture its own file under the temp folder.
        String newPath = StorageConfig.externalRoot + "temp/" + time + ".jpg";
        SharedPreferences configSp = getSharedPreferences("sobotConfig", Context.MODE_PRIVATE);
        // Stored in preferences, which the request-code-1 branch of onActivityResult reads to find
        // the photo.
        configSp.edit().putString("sobot_imagePaths", newPath).apply();
        File file = new File(newPath);
        file.getParentFile().mkdirs();
        cameraImageUri = Uri.fromFile(file);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(takePictureIntent, 1);
    }

    private void pickFromGallery() {
        // Removes the compressed file left by an earlier pick before a new one is chosen.
        FileUtils2.deleteFile(imageDirectory);
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, 2);
    }

    private Uri resolveImageUri(Intent data) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Uri uri = data.getData();
        CursorLoader loader = new CursorLoader(getApplicationContext(), uri, filePathColumn, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String picturePath = cursor.getString(columnIndex);
                Uri filepath = null;
                if (picturePath != null) {
                    File file = FileUtils2.compressImage(picturePath, imageDirectory);
                    filepath = Uri.fromFile(file);
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
                return filepath;
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * Two-pass decode: the first pass only reads the image size into options, then inSampleSize is
     * chosen against the screen, and the second pass decodes the reduced bitmap. The screen width
     * serves as the minimum side and the screen area as the pixel budget. Example: a 4000x3000
     * photo on a 1080x1920 screen gets sample size 4 and decodes to 1000x750.
     */
    private Bitmap decodeSampledBitmap(String imagePath, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int screenWidth;
        int screenHeight;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        options.inSampleSize = calculateInSampleSize(options, screenWidth, screenWidth * screenHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Rounds the initial factor up: to a power of two when it is at most 8 (3 becomes 4, 5 becomes
     * 8), otherwise to a multiple of 8 (10 becomes 16). Despite its name, the third parameter
     * carries a pixel count and is passed on as maxNumOfPixels.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        int initialSize = computeInitialSampleSize(options, reqWidth, reqHeight);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * A value of -1 in either limit means no limit. lowerBound is the smallest factor that keeps
     * the pixel count within maxNumOfPixels, and upperBound is the largest that keeps both sides
     * at least minSideLength. Example: 4000x3000 with 1080 and 2,073,600 gives lowerBound
     * ceil(sqrt(12,000,000/2,073,600)) = 3 and upperBound min(3, 2) = 2. The bounds do not
     * overlap, so 3 is returned.
     */
    private int computeInitialSampleSize(BitmapFactory.Options options,
                                         int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
                / minSideLength), Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and the bounds overlap, upperBound wins, the largest reduction
        // that still meets the minimum side.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Back first steps back in the WebView's history and closes the screen only when there is
     * none. The settings icon, hidden in initViews, opens CarSettingActivity with request code 2.
     */
    @OnClick({R.id.iv_obd_back, R.id.iv_obd_setting, R.id.loading_fail_view})
    public void onViewClicked(View view){
        int viewId = view.getId();
        if(viewId == R.id.iv_obd_back){
            if (wvHistory.canGoBack()) {
                wvHistory.goBack();
            } else {
                finish();
            }
        }
        if(viewId == R.id.iv_obd_setting){
            Intent intentFeedback = new Intent(this, CarSettingActivity.class);
            startActivityForResult(intentFeedback, 2);
        }
        // The whole failure panel acts as the retry button.
        if(viewId == R.id.loading_fail_view){
            retryLoad();
        }
    }

    //监听返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key behaves like the toolbar back: web history first, then the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (wvHistory != null) && wvHistory.canGoBack()) {
            //Back键的处理:点击返回,回到上一个网页
            wvHistory.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the ButterKnife bindings made in initViews.
        unbinder.unbind();
    }
}
