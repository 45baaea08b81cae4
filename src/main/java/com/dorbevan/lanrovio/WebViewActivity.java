/*
 * Hosts a WebView that loads an http or https address taken from the launching intent, shows an
 * optional title and log-upload link, and swaps in an error view when there is no network. When a
 * page asks for a file, FullscreenChromeClient stores the page's callback and showPhotoPicker
 * offers camera or gallery. onActivityResult then answers that stored callback with a Uri, or
 * cancelFileChooser answers it with an empty value. The camera path travels through shared
 * preferences between openCamera and the result. Fullscreen custom views are laid over the
 * window's decor view in landscape, and the activity's back handling depends on the
 * isCustomViewShowing flag they maintain.
 */
package com.dorbevan.lanrovio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.phone.NetworkUtil;
import com.dorbevan.aibase.toast.ToastUtil;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.ui.widget.LoadingProgressDialog;
import com.dorbevan.lanrovio.ui.widget.UnderLineTextView;
import com.dorbevan.lanrovio.utils.AppNavigator;
import com.dorbevan.lanrovio.utils.FileUtils2;
import com.dorbevan.common.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;

import skin.support.utils.StatusBarUtils;

public class WebViewActivity extends AIBaseActivity {

    /**
     * Log tag passed to Logger.show throughout the activity.
     */
    private static final String TAG = "WebViewActivity";

    /**
     * ButterKnife assigns these views in initViews; they stay null until ButterKnife.bind runs
     * after setContentView.
     */
    @BindView(R.id.wv_opration)
    WebView mWebView;
    @BindView(R.id.net_error_view)
    LinearLayout netErrorView;
    @BindView(R.id.tv_net_error_refresh)
    UnderLineTextView refreshBtn;

    @BindView(R.id.tv_log_upload)
    TextView tvLog;

    @BindView(R.id.tv_help_title)
    TextView tvTitle;

    /**
     * Returned by ButterKnife.bind and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * Created in initViews; it goes back in WebView history or finishes the activity.
     */
    private GoBackRunnable goBackRunnable;
    /**
     * Created in initViews before the first loadFromIntent call, because showLoading and
     * dismissLoading use it without a null check.
     */
    private LoadingProgressDialog loadingDialog;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initViews so ButterKnife can find the views it binds.
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_webview_help);
        disableFileUriExposure();
        initViews();

    }

    /**
     * Skips the dialog once the activity is finishing, so no dialog is shown for a window that is
     * going away.
     */
    private void showLoading(String content) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.showWithMessage(content);
        }
    }


    /**
     * Called from onPageFinished, which can fire while the activity is finishing; the guard skips
     * the dismiss in that case.
     */
    private void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    // Installs an empty VM policy so file:// URIs can be handed to the camera app
    private void disableFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    protected void setupStatusBar() {
        // The light status bar flag only exists from API 23, so older versions keep only the
        // compat call below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置状态栏背景色
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_default_foreground));
            // Dark status bar icons
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtils.compatStatsusBar(getWindow());
    }


    @Override
    protected BasePresenter createPresenter() {
        // No presenter; this screen talks to the WebView directly.
        return null;
    }

    private void initViews() {
        unbinder = ButterKnife.bind(this);
        goBackRunnable = new GoBackRunnable();
        // JavaScript is on and the cache is bypassed, so every load fetches fresh content from the
        // network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setNeedInitialFocus(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport with overview mode fits the page to the screen width; zoom works by
        // gesture because the on-screen controls are hidden.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);


        // Mixed-content mode only exists from Lollipop; it lets an https page load some http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The chrome client handles file choosing and fullscreen views; the view client handles
        // load events and errors.
        mWebView.setWebChromeClient(new FullscreenChromeClient());
        mWebView.setWebViewClient(webViewClient);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.show(TAG, "onClick: refreshBtn");
                // Refresh only acts when the network is back; otherwise the click is logged and
                // the error view stays up.
                if (NetworkUtil.isNetworkAvailable()) {
                    hideNetWorkErrorView();
                    loadFromIntent(getIntent());
                }
            }
        });

        // Must exist before the connectivity check below, because loadFromIntent calls
        // showLoading.
        loadingDialog = new LoadingProgressDialog(getContext(), R.style.ProgressDialog);

        // Connectivity is checked at creation and again on refresh. When offline, the error view
        // replaces the WebView and the intent's URL is not loaded.
        if (NetworkUtil.isNetworkAvailable()) {
            hideNetWorkErrorView();
            loadFromIntent(getIntent());
        } else {
            showNetWorkErrorView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Null checks let this run even if binding failed to assign a view.
     */
    private void showNetWorkErrorView() {
        Logger.show(TAG, "showNetWorkErrorView: ");
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }

    }


    private void hideNetWorkErrorView() {
        Logger.show(TAG, "hideNetWorkErrorView: ");
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads three extras independently. The page loads only when "url" is non-empty and uses an
     * http or https scheme, so a rejected url shows neither the loading dialog nor a page. The
     * title and the upload-link visibility are still applied.
     */
    private void loadFromIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
                showLoading("正在加载");
                mWebView.loadUrl(url);
            }

            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            boolean isShowLog = intent.getBooleanExtra("upload", false);
            if (isShowLog) {
                tvLog.setVisibility(View.VISIBLE);
            }


        }
    }


    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Single-Uri form of the chooser callback; each delivery path in onActivityResult and
     * cancelFileChooser tries it as well as fileChooserCallback and then sets it to null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Request codes that tell the camera, gallery and plain chooser results apart in
     * onActivityResult.
     */
    private final static int CAMERA_RESULT_CODE = 1;
    private final static int FILE_CHOOSER_RESULT_CODE = 2;
    Uri cameraImageUri;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Each case answers the pending page callbacks, so the page gets a value for every request
        // that reaches this method.
        switch (requestCode) {
            case CAMERA_RESULT_CODE:
                // The photo path is read back from shared preferences, where openCamera stored it
                // with a synchronous commit before starting the camera.
                SharedPreferences sp = getSharedPreferences("sobotConfig", Context.MODE_PRIVATE);
                String imagePaths = sp.getString("sobot_imagePaths", "");
                File file = new File(imagePaths);
                // Success is judged by whether the photo file exists; the result code is not
                // consulted in this case.
                if (file.exists()) {
                    // Decodes a downscaled copy sized to the screen (see decodeSampledBitmap) so
                    // the rewritten file stays small.
                    Bitmap bitmap = decodeSampledBitmap(file.getAbsolutePath(), getApplicationContext());
                    FileOutputStream fos = null;
                    try {
                        // Overwrites the camera's file with the downscaled JPEG, so cameraImageUri
                        // keeps pointing at the same path but the content is smaller.
                        fos = new FileOutputStream(file.getAbsolutePath());
                        // If decoding returned null, this call throws, and the catch block cancels
                        // the chooser instead of delivering a Uri.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(cameraImageUri);
                        }

                        if (fileChooserCallback != null){
                            fileChooserCallback.onReceiveValue(new Uri[]{cameraImageUri});
                        }
                        // Frees the bitmap memory once the file is written and the callbacks have
                        // the Uri.
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        cancelFileChooser();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Returns straight after the finally block, so the break below only serves the
                    // missing-file branch.
                    return;
                } else {
                    // No photo file (for example the camera was backed out of): ask the user to
                    // retry and answer the page with an empty selection.
                    Toast toast = Toast.makeText(this, "请重新选择或拍摄", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 10);
                    toast.show();
                    cancelFileChooser();
                }
                break;
            case FILE_CHOOSER_RESULT_CODE:
                // A null intent means the gallery returned nothing, so the page gets an empty
                // selection.
                if (data == null) {
                    cancelFileChooser();
                    return;
                }
                if (uploadMessage != null) {
                    // uriFromIntent copies the picked image via FileUtils2 and may return null
                    // when the lookup fails.
                    uploadMessage.onReceiveValue(uriFromIntent(data));
                }
                if (fileChooserCallback != null){
                    Uri picked = uriFromIntent(data);
                    // A null Uri becomes a null array rather than an array holding null.
                    fileChooserCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
                }
                uploadMessage = null;
                break;

            case REQUEST_CODE_FILECHOOSER:
                // Without a pending array callback this result is not ours to answer, so it goes
                // to the base class.
                if (fileChooserCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                Uri[] results = null;
                // On RESULT_OK the data string is preferred and photoPath is the fallback when no
                // intent came back; any other result code delivers null.
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        if (photoPath != null) {
                            results = new Uri[]{Uri.parse(photoPath)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }

                // The callback is answered once and then cleared.
                fileChooserCallback.onReceiveValue(results);
                fileChooserCallback = null;
                break;
        }
    }

    /**
     * Answers any pending page request with an empty value (Uri.EMPTY or a zero-length array) so
     * the page's chooser request is closed out rather than left waiting.
     */
    private void cancelFileChooser() {
        if (null != uploadMessage) {
            uploadMessage.onReceiveValue(Uri.EMPTY);
        }
        if (fileChooserCallback != null){
            fileChooserCallback.onReceiveValue(new Uri[0]);
        }
        uploadMessage = null;
    }

    private static final int REQUEST_CODE_FILECHOOSER = 3;
    String photoPath;

    /**
     * Presents the camera or gallery choice; every exit path (no storage, Cancel, back key)
     * answers the page callback through cancelFileChooser or the same empty values.
     */
    protected final void showPhotoPicker() {
        //检查sd卡是否存在
        if (!FileUtils2.isExternalStorageMounted()) {
            cancelFileChooser();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item index 0 is the camera and 1 the gallery, matching the switch below.
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
                // Runs after the chosen activity has been started but before its result arrives,
                // so uriFromIntent sees the new path; openGallery still deletes the previous value
                // of imageSavePath.
                imageSavePath = StorageConfig.imageCacheDir;
                new File(imageSavePath).mkdirs();
                imageSavePath += "compress.jpg";
            }
        });
        // The Cancel button sends the same empty values as cancelFileChooser.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                }
                if (fileChooserCallback != null){
                    fileChooserCallback.onReceiveValue(new Uri[0]);
                }
                uploadMessage = null;
            }
        });
        AlertDialog dialog = builder.create();
        // Covers the back key closing the dialog; touches outside are disabled below, so they do
        // not close it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelFileChooser();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @SuppressLint("CommitPrefEdits")
    private void openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.show(TAG, "request permission");
            requestDangerousPermissons(null, new String[]{Manifest.permission.CAMERA}, 0, new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    Logger.show(TAG, "onPermissionGranted");
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A millisecond timestamp gives each photo its own file name under temp/.
                        String phootpath = StorageConfig.externalRoot + "temp/" + System.currentTimeMillis() + ".jpg";
                        SharedPreferences sp = getSharedPreferences("sobotConfig", Context.MODE_PRIVATE);
                        // commit writes synchronously, so the path is stored before the camera
                        // activity can return.
                        sp.edit().putString("sobot_imagePaths", phootpath).commit();
                        File file = new File(phootpath);
                        // The camera app needs the temp directory to exist before it can write the
                        // photo.
                        file.getParentFile().mkdirs();
                        cameraImageUri = Uri.fromFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        startActivityForResult(intent, CAMERA_RESULT_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionDenied(String deniedPermission) {
                    // A denied permission answers the page with an empty selection after telling
                    // the user why.
                    Logger.show(TAG, "onPermissionDenied");
                    shouldShowRationale(new String[]{Manifest.permission.CAMERA});
                    ToastUtil.show("请授予相机权限");
                    cancelFileChooser();
                }
            });
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String phootpath = StorageConfig.externalRoot + "temp/" + System.currentTimeMillis() + ".jpg";
                SharedPreferences sp = getSharedPreferences("sobotConfig", Context.MODE_PRIVATE);
                sp.edit().putString("sobot_imagePaths", phootpath).commit();
                File file = new File(phootpath);
                file.getParentFile().mkdirs();

                cameraImageUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, CAMERA_RESULT_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns true as soon as any of the permissions needs a rationale; an empty array gives
     * false.
     */
    public boolean shouldShowRationale(String[] permissions) {
        for (String per : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, per)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Target path for the gallery copy; it starts empty and becomes the image cache directory plus
     * compress.jpg once a picker option is chosen.
     */
    String imageSavePath = "";

    private void openGallery() {
        // Removes the previous compressed copy before a new pick overwrites the path.
        FileUtils2.deleteFile(imageSavePath);
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, FILE_CHOOSER_RESULT_CODE);
    }


    private Uri uriFromIntent(Intent intent) {
        String[] proj = new String[]{MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(getApplicationContext(), intent.getData(), proj, null, null, null);
        // loadInBackground runs the query on the calling thread, here the main thread.
        Cursor c = loader.loadInBackground();
        if (c != null) {
            try {
                int idx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The first row is used; a gallery pick names one image.
                c.moveToFirst();
                String str = c.getString(idx);
                if (str != null) {
                    return Uri.fromFile(FileUtils2.createFile(str, imageSavePath));
                } else {
                    Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return null;
    }


    /**
     * Two-pass decode: the first pass reads only the image size into opts, the second decodes at
     * the computed sample size. reqHeight receives the screen's pixel count rather than its
     * height, so the limit is set by area.
     */
    private Bitmap decodeSampledBitmap(String pathName,
                                       Context ctx) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);

        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        int windowsWidth = wm.getDefaultDisplay().getWidth();
        int windowsHeight = wm.getDefaultDisplay().getHeight();
        // Example: on a 1080 by 2340 screen this is 2,527,200 pixels.
        long reqSize = windowsWidth * windowsHeight;
        opts.inSampleSize = calculateInSampleSize(opts, windowsWidth,
                (int) reqSize);
        opts.inJustDecodeBounds = false;
        Bitmap cameraPicBitmap = BitmapFactory.decodeFile(pathName, opts);

        return cameraPicBitmap;
    }

    /**
     * Rounds the raw factor from calcWidthInSampleSize: up to the next power of two when it is 8
     * or less, otherwise up to a multiple of 8. Examples: 3 gives 4, 5 gives 8, 9 gives 16, 17
     * gives 24.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        int w = calcWidthInSampleSize(options, reqWidth, reqHeight);
        int inSampleSize = 1;
        if (w <= 8) {
            while (inSampleSize < w) {
                inSampleSize <<= 1;
            }
        } else {
            inSampleSize = (w + 7) / 8 * 8;
        }
        return inSampleSize;
    }

    /**
     * Takes the larger of two factors: the one that brings the image's area under reqHeight
     * pixels, and the one from width or height against reqWidth. Example: a 4000 by 3000 photo on
     * a 1080 by 2340 screen gives ceil(sqrt(12,000,000 / 2,527,200)) = 3 and min(3, 2) = 2, so the
     * result is 3, which calculateInSampleSize rounds to 4.
     */
    private int calcWidthInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final double width = options.outWidth;
        final double height = options.outHeight;
        int inSampleSize = 1;

        // -1 disables the area limit, leaving a factor of 1 from this step.
        if (reqHeight == -1) {
            inSampleSize = 1;
        } else {
            inSampleSize = (int) Math.ceil(Math.sqrt((width * height)
                    / reqHeight));
        }

        int size = 128;
        // -1 disables the width limit and leaves 128 as the placeholder size.
        if (reqWidth == -1) {
            size = 128;
        } else {
            size = (int) Math.min(Math.floor(width / reqWidth),
                    Math.floor(height / (reqWidth)));
        }

        // Whichever factor is larger wins; the checks below only matter when size is at least
        // inSampleSize.
        if (size < inSampleSize) {
            return inSampleSize;
        }

        // With both limits off no scaling is done; with only the width limit off, the area factor
        // is used in place of the placeholder 128.
        if (reqHeight == -1 && reqWidth == -1) {
            return 1;
        } else if (reqWidth == -1) {
            return inSampleSize;
        }
        return size;
    }

    /**
     * The back icon first leaves a fullscreen custom view if one is showing and otherwise closes
     * the screen; the log link opens the log upload screen.
     */
    @OnClick({R.id.iv_back, R.id.tv_log_upload})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == com.dorbevan.car.R.id.iv_back) {
            if (isCustomViewShowing) {
                handleBack();
            } else {
                finish();
            }
        } else if (id == R.id.tv_log_upload) {
            uploadLog();
        }
    }

    /**
     * Asks the WebView to leave its custom view; when there is no callback, or the call throws,
     * the activity finishes instead.
     */
    private void handleBack() {
        try {
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it leaves a fullscreen view or finishes the activity, and does
        // not step back through WebView history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing) {
                handleBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed, queued handler work is removed and the ButterKnife bindings
        // are released, in that order.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        handler.removeCallbacksAndMessages(goBackRunnable);
        unbinder.unbind();
    }


    /**
     * Steps back one page in WebView history when possible, otherwise finishes the activity.
     */
    private class GoBackRunnable implements Runnable {
        @Override
        public void run() {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
    }


    /**
     * Bound to the main looper so posted work can touch the WebView and the activity.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private void uploadLog() {
        AppNavigator.openLogUpload(this);
    }


    /**
     * Posts goBackRunnable one second after a dialog using this listener is dismissed.
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (handler != null && goBackRunnable != null) {
                handler.postDelayed(goBackRunnable, 1000);
            }
        }
    };

    private boolean isPendingFlagA = false;

    private boolean isPendingFlagB = false;

    /**
     * Handles load events: SSL errors stop the load, a finished page hides the loading dialog, and
     * errors are only logged.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            Logger.show(TAG, "==onReceivedSslError==" + error.getPrimaryError());
            // Cancelling the handler refuses the page or resource with the certificate error.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.show(TAG, "==onPageFinished==" + view.canGoBack());
            // Fires for every finished page, so the loading dialog shown in loadFromIntent is
            // closed here.
            dismissLoading();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.show(TAG, "==onReceivedError==" + errorCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view,
                                    WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Logger.show(TAG, "==onReceivedError==" + error.getErrorCode());

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            return false;
        }


    };

    /**
     * Custom-view state shared by FullscreenChromeClient, the back handling and onViewClicked: the
     * view on screen, its callback, and the UI flags and orientation to restore.
     */
    View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    int savedSystemUiVisibility;
    int savedOrientation;
    boolean isCustomViewShowing = false;
    private ValueCallback<Uri[]> fileChooserCallback;

    /**
     * Handles page file requests and fullscreen views such as video.
     */
    public class FullscreenChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means this activity promises to answer filePathCallback, which
            // onActivityResult or cancelFileChooser does later.
            fileChooserCallback = filePathCallback;
            showPhotoPicker();
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // When a custom view callback is already held, the existing one is asked to hide and
            // the new view is not added.
            if (customViewCallback != null) {
                isCustomViewShowing = false;
                customViewCallback.onCustomViewHidden();
                return;
            }

            isCustomViewShowing = true;
            customViewCallback = callback;
            customView = view;
            // The current UI flags and orientation are saved first so onHideCustomView can restore
            // them.
            savedSystemUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getActivity().getRequestedOrientation();
            // The view covers the whole window by being added to the decor view, which is cast to
            // FrameLayout.
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
            // Fullscreen content is forced to landscape; the saved orientation brings back the
            // earlier setting on hide.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            Logger.show(TAG, "onShowCustomView view:" + view);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Removes the overlay, restores the saved flags and orientation, then notifies and
            // clears the callback so a later onShowCustomView is accepted.
            isCustomViewShowing = false;
            FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
            decor.removeView(customView);
            customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            getActivity().setRequestedOrientation(savedOrientation);
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;

            Logger.show(TAG, "onHideCustomView ");
        }
    }
}
