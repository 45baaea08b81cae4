/*
 * Activity base that creates the page's presenter in onCreate and runs one runtime-permission
 * request at a time. requestPermission drops the permissions already granted and answers at once
 * when none remain. Otherwise it stores the callback, request code and first missing permission in
 * fields, and onRequestPermissionsResult reads and clears them. A newer request overwrites the
 * stored state, so only the latest pending request is answered. The status-bar methods and the
 * permission aliases each forward to a single implementation.
 */
package com.dorbevan.lanrovio.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.ui.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 带Presenter和运行时权限申请的Activity基类: onCreate中创建Presenter, 子类自行attachView/detachView
 */
public abstract class AIBaseActivity extends BaseActivity {
    private static final String TAG = "AIBaseActivity";

    /**
     * Same object as presenter. getPresenter returns this private copy, so a subclass that
     * reassigns the protected field does not change what getPresenter gives.
     */
    private BasePresenter basePresenter;
    protected BasePresenter presenter;
    /**
     * Pending-request state. It is written only when some permission is still missing, and the
     * callback is cleared once a result with the matching code arrives.
     */
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;
    private String pendingPermission;

    /**
     * 权限申请结果, 子类按需覆盖任一组回调
     */
    public abstract static class PermissionCallback {
        /**
         * The activity calls this entry point. By default it forwards to onGranted, so a subclass
         * may override either one.
         */
        public void onPermissionGranted() {
            onGranted();
        }

        public void onPermissionDenied(String permission) {
            onDenied(permission);
        }

        public void onGranted() {
        }

        public void onDenied(String permission) {
        }
    }

    /**
     * Called from onCreate after super.onCreate, so the presenter is not yet set while the
     * superclass onCreate runs.
     */
    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = basePresenter = createPresenter();
    }

    protected BasePresenter getPresenter() {
        return basePresenter;
    }

    /**
     * setStatusBar and setupStatusBar both end here, so overriding this one method changes all
     * three.
     */
    protected void initStatusBar() {
        setupWindow();
    }

    protected void setStatusBar() {
        initStatusBar();
    }

    protected void setupStatusBar() {
        initStatusBar();
    }

    /**
     * Key events passed here go to onCustomKeyDown. It returns false (not handled) unless a
     * subclass overrides it.
     */
    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return onCustomKeyDown(keyCode, event);
    }

    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * 申请尚未授予的权限, 全部已授予时直接回调onPermissionGranted
     */
    public void requestPermission(String tip, String[] permissions, int requestCode, PermissionCallback callback) {
        // Example: asking for CAMERA and RECORD_AUDIO with CAMERA already granted leaves missing =
        // [RECORD_AUDIO], and only that one is sent to the system.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing to ask for, this answers synchronously and leaves any earlier pending
        // callback and code untouched.
        if (missing.isEmpty()) {
            callback.onPermissionGranted();
            return;
        }
        Logger.d(TAG, "request permissions " + missing + (tip != null ? ", " + tip : ""));
        permissionCallback = callback;
        permissionRequestCode = requestCode;
        // Kept to name a permission when the system returns an empty result array, as happens when
        // the request is interrupted.
        pendingPermission = missing.get(0);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    public void requestDangerousPermissons(String tip, String[] permissions, int requestCode, PermissionCallback callback) {
        requestPermission(tip, permissions, requestCode, callback);
    }

    public void checkAndRequestPermissions(String tip, String[] permissions, int requestCode, PermissionCallback callback) {
        requestPermission(tip, permissions, requestCode, callback);
    }

    public void checkPermissions(String tip, String[] permissions, int requestCode, PermissionCallback callback) {
        requestPermission(tip, permissions, requestCode, callback);
    }

    /**
     * True as soon as the system advises explaining any one of the permissions before asking
     * again.
     */
    public boolean shouldShowPermissionRationale(String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result with another request code, or one arriving with no pending callback, is ignored
        // and leaves the stored state as it is.
        PermissionCallback callback = permissionCallback;
        if (callback == null || requestCode != permissionRequestCode) {
            return;
        }
        // Cleared before calling back, so a callback that starts a new request stores its own
        // state without having it wiped afterwards.
        permissionCallback = null;
        if (grantResults.length == 0) {
            callback.onPermissionDenied(pendingPermission);
            return;
        }
        // The first refused permission in result order is reported and the rest are ignored.
        // onPermissionGranted fires only when every result is granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionDenied(permissions[i]);
                return;
            }
        }
        callback.onPermissionGranted();
    }

    /**
     * Asks the user to allow the named permission in the app's settings; confirming opens them
     * for result with request code 272.
     */
    public void showPermissionDialog(String name, final CommonDialog.DialogCallback callback) {
        new AlertDialog.Builder(this)
                .setMessage("请在设置中允许" + name + "权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onConfirm runs before the settings screen starts. The screen's result
                        // comes back to this activity's onActivityResult with code 272.
                        callback.onConfirm();
                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)), 272);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
