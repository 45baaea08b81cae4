/*
 * Hosts the floating phone dialog. It sizes the frame container, builds a PhonePresenter, and
 * hands it the activity and the container. It then keeps voice, mirror and permission state in
 * step with its own lifecycle. A voice listener registered in onResume closes the dialog when a
 * dialog ends with a nonzero reason or when the voice state changes. EventBus events either start
 * the contacts permission flow or close the dialog. After a grant, when no contacts sync state is
 * stored, the dialog shows the loading-contacts view and routes a contact sync request; otherwise
 * it resets to loading and asks for the call info list.
 */
package com.dorbevan.lanrovio.phone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common2.FeatureSwitch;
import com.dorbevan.aibase.phone.DisplayUtils;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.ui.widget.CommonDialog.DialogCallback;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.event.VoiceEvent;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncMarker;
import com.dorbevan.lanrovio.phone.command.PermissionUtils;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.stackview.NodeFrameViewContainer;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.lanrovio.voice.VoiceService;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;
import com.dorbevan.popmsg.bean.PopupMessage;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneDialogActivity extends AIBaseActivity implements View.OnClickListener {
    private NodeFrameViewContainer frameContainer;
    private PhonePresenter presenter;
    private View rootView;
    /**
     * Kept as a strong field so the listener lives as long as the activity; the voice message
     * manager only ever receives the weak reference below.
     */
    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {
        @Override
        public void onDialogEnd(int reason) {
            // A reason of 0 leaves the dialog open; any other reason closes it.
            if (reason != 0) {
                PhoneDialogActivity.this.finish();
            }
            Logger.log("PhoneDialogActivity", "onDialogEnd reason:" + reason);
        }

        @Override
        public void onVoiceStateChanged(boolean listening) {
            // Runs for any voice state change, whatever the value of listening: speech is stopped
            // first, then the dialog closes.
            VoiceService.getInstance().stopAllSpeech();
            PhoneDialogActivity.this.finish();
        }
    };
    /**
     * Built in the constructor from the field above, and the same reference object is passed to
     * both register and unregister so they match.
     */
    private WeakReference<DefaultVoiceListener> dialogListenerRef;

    public PhoneDialogActivity() {
        this.dialogListenerRef = new WeakReference<>(this.dialogListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any mirror pause left by onPause of an earlier dialog before this one shows.
        MirrorManager.getInstance().setPause(false);
        setContentView(R.layout.float_phone);

        int height;
        frameContainer = (NodeFrameViewContainer) findViewById(R.id.float_container_view);
        if (FeatureSwitch.enabled) {
            getWindow().setDimAmount(0.0f);
            // Only the status bar height is halved, by operator precedence. For example, with a
            // screen of 1920, a status bar of 72 and a navigation bar of 144, the height is 1920 -
            // 36 - 144 = 1740.
            height = (DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(getContext()) / 2) - DisplayUtils.getNavigationBarHeight(getContext());
        } else {
            getWindow().setDimAmount(0.5f);
            height = getResources().getDimensionPixelSize(R.dimen.voice_tip_max_height);
        }
        // -1 is MATCH_PARENT, so the container spans the full width and takes the height computed
        // above.
        frameContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, height));
        presenter = new PhonePresenter();
        // attachView must come before enterPhone, which hands the activity to the contacts view
        // only when getAttachedView returns one. setView must follow enterPhone, because the views it
        // receives are created there.
        presenter.attachView(this);
        presenter.enterPhone();
        presenter.setView(frameContainer);
        rootView = findViewById(R.id.rootView);
        rootView.setOnClickListener(this);
        // Registration is needed for the two onEventMainThread handlers below; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        applyTheme();
        Logger.log("PhoneDialogActivity", "onCreate...");
    }

    @Override
    protected BasePresenter createPresenter() {
        return new PhonePresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("PhoneDialogActivity", "onNewIntent");
    }

    private void applyTheme() {
        // The status bar is light unless the resolved theme name equals "theme_night" with case
        // ignored.
        skin.support.utils.StatusBarUtils.with(this).setLightStatusBar(!"theme_night".equalsIgnoreCase(BasePrefProvider.resolveThemeName(getContext()))).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause and onDestroy, which unregister the same reference.
        VoiceMessageManager.getInstance().registerListener(this.dialogListenerRef);
        presenter.setSpeechEnabled(true);
        // The mirror is unpaused here under the same busy condition that onPause uses to pause it.
        if (PopupMessage.TYPE_NAVIGATION.equalsIgnoreCase(PhoneApplicationLogic.getBusyName())) {
            MirrorManager.getInstance().setPause(false);
        }
        MirrorManager.getInstance().sendShowMirrorTip(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In debug mode the listener stays registered and speech stays enabled while paused;
        // onDestroy still unregisters the listener.
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(this.dialogListenerRef);
            presenter.setSpeechEnabled(false);
        }
        // The mirror is paused only when the whole app has left the foreground and the busy name
        // matches the navigation type.
        if (!AppLifecycleTracker.isAppResumed() && PopupMessage.TYPE_NAVIGATION.equalsIgnoreCase(PhoneApplicationLogic.getBusyName())) {
            MirrorManager.getInstance().setPause(true);
        }
        MirrorManager.getInstance().sendShowMirrorTip(false);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition. Every finish path,
        // including the presenter's, goes through this override.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VoiceMessageManager.getInstance().unregisterListener(this.dialogListenerRef);
        presenter.detachView();
        PhoneApplicationLogic.unregisterPopup();
        EventBus.getDefault().unregister(this);
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        Logger.log("PhoneDialogActivity", "onCustomKeyDown keyCode:" + keyCode);
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown. It is consumed only when the
        // phone module reports true, and it is never consumed while the modules are not ready.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = false;
            if (ModuleRegistry.hasPhoneModule()) {
                // The presenter registers itself as the phone module when attached. isCalling may
                // itself close this activity and still return false.
                ret = ModuleRegistry.getPhoneModule().isCalling();
            }
            Logger.log("PhoneDialogActivity", "onKeyBack,ret:" + ret);
            return ret;
        }
        Logger.log("PhoneDialogActivity", "onKeyDown keyCode:" + keyCode + ",ret:false");
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(ContactsSyncMarker marker) {
        Logger.log("PhoneDialogActivity", "onEventMainThread()");
        // On M and above, the voice module is paused while the runtime request is shown. Each
        // callback path that resumes it does so explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().pause();
            }
            // Request code 0. Both READ_CALL_LOG and READ_CONTACTS are asked for together.
            checkPermissions(null, new String[]{"android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS"}, 0, new AIBaseActivity.PermissionCallback() {

                @Override
                public void onPermissionGranted() {
                    Logger.log("PhoneDialogActivity", "onPermissionGranted()");
                    if (ModuleRegistry.hasVoiceModule()) {
                        ModuleRegistry.getVoiceModule().resume();
                    }
                    // TextUtils.isEmpty is true for both null and an empty string, so a missing
                    // sync state also starts a fresh sync.
                    if (TextUtils.isEmpty(BasePrefProvider.getContactsSyncState(PhoneApplicationLogic.getApplication()))) {
                        ModuleRegistry.getPhoneModule().dialNumber("com.dorbevan.phone.query.contacts");
                        PhoneDialogActivity.this.syncPhoneContacts();
                        return;
                    }
                    ModuleRegistry.getPhoneModule().resetCallState();
                    PhoneTopicProxy.triggerCallInfoList();
                }

                @Override
                public void onPermissionDenied(String permission) {
                    Logger.log("PhoneDialogActivity", "onPermissionDenied(), permission:" + permission);
                    // True when at least one of the two permissions should show a rationale. In
                    // that case the presenter shows the view for no permission instead of a
                    // dialog.
                    if (PhoneDialogActivity.this.shouldShowPermissionRationale(new String[]{"android.permission.READ_CALL_LOG", "android.permission.READ_CONTACTS"})) {
                        ModuleRegistry.getPhoneModule().setDialNumber("com.dorbevan.phone.query.contacts");
                        if (ModuleRegistry.hasVoiceModule()) {
                            ModuleRegistry.getVoiceModule().resume();
                            return;
                        }
                        return;
                    }
                    // Reached only when no rationale is due. Both callbacks of this dialog do
                    // nothing.
                    PhoneDialogActivity.this.showPermissionDialog("通讯录", new DialogCallback() {

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
            return;
        }
        // Below M, no runtime request is made, and the permission dialog is shown directly.
        showPermissionDialog("通讯录", new DialogCallback() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void syncPhoneContacts() {
        try {
            Logger.log("PhoneDialogActivity", "SYNC PHONE MSG +++");
            // Routes a request with provider and action "phone" and data type "sync_contact". Any
            // exception is printed and swallowed, so callers carry on as if routing succeeded.
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication()).route(PhoneApplicationLogic.getApplication(), RouterRequestBuilder.obtain(PhoneApplicationLogic.getApplication()).domain("com.dorbevan.lite").provider("phone").action("phone").data("type", "sync_contact"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any listed permission wants a rationale. It returns false when none
     * do, and also for an empty array.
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
    public void onClick(View v) {
        if (v.getId() == R.id.rootView) {
            // endCall stops all speech and then finishes the activity through the overridden
            // finish.
            presenter.endCall();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // back from the contacts permission screen
            case 272:
                // The voice module is resumed first, whatever the permission result.
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                boolean hasPermission = PermissionUtils.isPermissionGranted(PhoneApplicationLogic.getApplication(), "android.permission.READ_CONTACTS");
                boolean shouldShow = shouldShowPermissionRationale(new String[]{"android.permission.READ_CONTACTS"});
                // Contacts are loaded only when READ_CONTACTS is granted and no rationale is
                // pending. Otherwise the case just logs.
                if (hasPermission && !shouldShow) {
                    if (TextUtils.isEmpty(BasePrefProvider.getContactsSyncState(PhoneApplicationLogic.getApplication()))) {
                        ModuleRegistry.getPhoneModule().dialNumber("com.dorbevan.phone.query.contacts");
                        syncPhoneContacts();
                    } else {
                        ModuleRegistry.getPhoneModule().resetCallState();
                        PhoneTopicProxy.triggerCallInfoList();
                    }
                }
                Logger.log("PhoneDialogActivity", "onActivityResult permission contactPermission:" + hasPermission + ",shouldShow:" + shouldShow);
                break;
            case 273:
                // Voice resumes here only when both a voice module and a phone module are
                // registered.
                if (ModuleRegistry.hasVoiceModule() && ModuleRegistry.hasPhoneModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }

                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VoiceEvent event) {
        // Only a true value closes the dialog; false is logged and ignored.
        boolean exit = event.voice;
        Logger.log("PhoneDialogActivity", "onEventMainThread(), ExitActivityEvent exit:" + exit);
        if (exit) {
            finish();
        }
    }
}
