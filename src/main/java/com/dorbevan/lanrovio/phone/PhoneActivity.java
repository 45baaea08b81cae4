/*
 * Hosts the phone screen: onCreate binds the views, wires the presenter to the fragment container,
 * registers on EventBus and may open the contacts page. A voice listener is registered in onResume
 * and removed in onPause (outside debug mode) and in onDestroy. Its callbacks either finish the
 * activity or end the call. A ContactsSyncMarker event starts a call-log and contacts permission
 * check. Once granted, the activity either syncs contacts through the local router (when no
 * contacts MD5 is stored) or resets call state and refreshes the call info list. onActivityResult
 * makes the same choice for request code 272.
 */
package com.dorbevan.lanrovio.phone;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.ui.widget.CommonDialog.DialogCallback;
import com.dorbevan.lanrovio.base.AIBaseActivity;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.mirror.MirrorManager;
import com.dorbevan.lanrovio.phone.command.PermissionUtils;
import com.dorbevan.lanrovio.phone.command.PhoneApiRouter;
import com.dorbevan.lanrovio.phone.topic.util.PhoneTopicProxy;
import com.dorbevan.lanrovio.phone.contacts2.ContactsSyncMarker;
import com.dorbevan.lanrovio.stack.FragmentContainer;
import com.dorbevan.lanrovio.utils.PhoneNavigator;
import com.dorbevan.lanrovio.voice.DefaultVoiceListener;
import com.dorbevan.lanrovio.voice.VoiceMessageManager;
import com.dorbevan.common.StorageConfig;
import com.dorbevan.macore.router.LocalRouter;
import com.dorbevan.macore.router.RouterRequestBuilder;
import com.dorbevan.modules.ModuleRegistry;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneActivity extends AIBaseActivity {

    @BindView(R.id.fragment_container_phone)
    FragmentContainer fragmentContainer;
    private Unbinder unbinder;
    /**
     * Set only in createPresenter. onCreate dereferences it right after super.onCreate, so it must
     * already be set by then.
     */
    private PhonePresenter presenter;

    private DefaultVoiceListener dialogListener = new DefaultVoiceListener() {
        @Override
        public void onDialogEnd(int quitType) {
            // A quitType of 0 only logs. Any other value closes the screen.
            if (quitType != 0) {
                finish();
            }
            Logger.info("PhoneActivity", "onDialogEnd reason:" + quitType);
        }

        @Override
        public void onVoiceStateChanged(boolean trigger) {
            // True closes the screen. False ends the current call through the presenter, and the
            // null check covers the case where it is not set.
            if (trigger) {
                finish();
            } else if (presenter != null) {
                presenter.endCall();
            }
            Logger.info("PhoneActivity", "onCommonExit isExit:" + trigger);
        }
    };
    /**
     * The same WeakReference instance is passed to register and to both unregister calls. The
     * strong dialogListener field keeps the listener reachable for the activity's lifetime.
     */
    private WeakReference<DefaultVoiceListener> dialogListenerRef = new WeakReference<>(dialogListener);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        // Must run before fragmentContainer is used on the next line, since binding is what
        // assigns it.
        unbinder = ButterKnife.bind(this);
        fragmentContainer.setActivity(this);
        presenter.attachView(this);
        presenter.enterPhone();
        presenter.setView(fragmentContainer);
        // Needed for onEventMainThread to receive ContactsSyncMarker events; undone in onDestroy.
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
        // When the activity is recreated from saved state, the contacts query is sent whatever the
        // intent holds.
        if (savedInstanceState != null) {
            PhoneApiRouter.onQuery("com.dorbevan.phone.click.contacts", "{}");
        }
        if (ModuleRegistry.hasNaviControlModule()) {
            ModuleRegistry.getNaviControlModule().exitNavi();
        }
    }

    private void handleIntent(Intent intent) {
        // Only intents that PhoneNavigator recognises as phone-page intents issue the contacts
        // query.
        if (PhoneNavigator.isPhonePageIntent(intent)) {
            PhoneApiRouter.onQuery("com.dorbevan.phone.click.contacts", "{}");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause and onDestroy; speech is enabled together with it.
        VoiceMessageManager.getInstance().registerListener(dialogListenerRef);
        presenter.setSpeechEnabled(true);
        MirrorManager.getInstance().sendShowMirrorTip(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In debug mode the listener stays registered and speech stays enabled while paused.
        // onDestroy still unregisters it.
        if (!StorageConfig.debugMode) {
            VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
            presenter.setSpeechEnabled(false);
        }
        MirrorManager.getInstance().sendShowMirrorTip(false);
    }
    @Override
    protected BasePresenter createPresenter() {
        presenter = new PhonePresenter();
        return presenter;
    }

    @Override
    public boolean onCustomKeyDown(int keyCode, KeyEvent event) {
        Logger.info("PhoneActivity", "onCustomKeyDown keyCode:" + keyCode);
        // Returns false, so the key is never reported as consumed here.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug("PhoneActivity", "onBackPressed...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the phone module's isCalling result is returned as the handled flag
        // without calling super. With no phone module, false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean ret = false;
            if(ModuleRegistry.hasPhoneModule()) {
                ret = ModuleRegistry.getPhoneModule().isCalling();
            }
            Logger.info("PhoneActivity", "onKeyBack,ret:" + ret);
            return ret;
        } else {
            Logger.info("PhoneActivity", "onKeyDown keyCode:" + keyCode + ",ret:" + false);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in turn: voice listener, presenter view, popup registration, view bindings,
        // then the EventBus subscription.
        VoiceMessageManager.getInstance().unregisterListener(dialogListenerRef);
        presenter.detachView();
        PhoneApplicationLogic.unregisterPopup();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        Logger.info("PhoneActivity", "onDestroy ...");
        MirrorManager.getInstance().sendCloseVoiceTip();
    }

    public void onEventMainThread(ContactsSyncMarker marker) {
        Logger.info("PhoneActivity", "onEventMainThread()");
        // On API 23 and above, voice is paused while the runtime permission request runs. Below
        // that, only the dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ModuleRegistry.hasVoiceModule()) {
                ModuleRegistry.getVoiceModule().pause();
            }
            checkPermissions(null, new String[]{
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_CONTACTS
                    }, 0,
                    new PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            Logger.info("PhoneActivity", "onPermissionGranted()");
                            if (ModuleRegistry.hasVoiceModule()) {
                                ModuleRegistry.getVoiceModule().resume();
                            }
                            // An empty stored contacts MD5 leads to the dial-number call and a
                            // full sync. A non-empty one only resets call state and re-triggers
                            // the call info list.
                            if (TextUtils.isEmpty(BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication()))) {
                                ModuleRegistry.getPhoneModule().dialNumber("com.dorbevan.phone.query.contacts");
                                syncContacts();
                            } else {
                                ModuleRegistry.getPhoneModule().resetCallState();
                                PhoneTopicProxy.triggerCallInfoList();
                            }
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            Logger.info("PhoneActivity", "onPermissionDenied(), permission:" + permission);
                            // True when either permission may be asked again. In that case the
                            // dial number is set and voice resumes. Otherwise the permission
                            // dialog is shown with empty callbacks.
                            if (shouldShowPermissionRationale(new String[]{
                                    Manifest.permission.READ_CALL_LOG,
                                    Manifest.permission.READ_CONTACTS
                                    })) {
                                if (ModuleRegistry.hasPhoneModule()) {
                                    ModuleRegistry.getPhoneModule().setDialNumber("com.dorbevan.phone.query.contacts");
                                }
                                if (ModuleRegistry.hasVoiceModule()) {
                                    ModuleRegistry.getVoiceModule().resume();
                                }
                            } else {
                                showPermissionDialog("通讯录", new DialogCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    }
            );
        } else {
            // Below API 23 the dialog is shown directly, with callbacks that do nothing.
            showPermissionDialog("通讯录", new DialogCallback() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Dispatches to the same process, provider and action that PhoneAction is registered under,
     * with type "sync_contact". Any exception is printed and swallowed.
     */
    private void syncContacts() {
        try {
            Logger.info("PhoneActivity", "SYNC PHONE MSG +++");
            LocalRouter.getInstance(PhoneApplicationLogic.getApplication()).dispatch(PhoneApplicationLogic.getApplication(),
                    RouterRequestBuilder.create(PhoneApplicationLogic.getApplication())
                            .setProcessName("com.dorbevan.lite")
                            .setProvider("phone")
                            .setAction("phone")
                            .addParam("type", "sync_contact"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one permission needs a rationale; an empty array gives false.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Voice resumes first. The MD5-based sync choice runs only when READ_CONTACTS is
            // granted and no rationale is pending. For example, granted with no rationale and an
            // empty MD5 leads to a sync.
            case 272:
                if (ModuleRegistry.hasVoiceModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
                final boolean contactPermission = PermissionUtils.isPermissionGranted(PhoneApplicationLogic.getApplication(),Manifest.permission.READ_CONTACTS);
                final boolean shouldShow = shouldShowPermissionRationale(new String[]{Manifest.permission.READ_CONTACTS});
                if(contactPermission && !shouldShow) {
                    if (TextUtils.isEmpty(BasePrefProvider.getPhoneContactsMd5(PhoneApplicationLogic.getApplication()))) {
                        ModuleRegistry.getPhoneModule().dialNumber("com.dorbevan.phone.query.contacts");
                        syncContacts();
                    } else {
                        ModuleRegistry.getPhoneModule().resetCallState();
                        PhoneTopicProxy.triggerCallInfoList();
                    }
                }
                Logger.info("PhoneActivity", "onActivityResult permission contactPermission:" + contactPermission + ",shouldShow:" + shouldShow);
                break;
            case 273: {
                // Voice resumes only when both the voice and the phone module are present.
                if (ModuleRegistry.hasVoiceModule() && ModuleRegistry.hasPhoneModule()) {
                    ModuleRegistry.getVoiceModule().resume();
                }
            }
            break;
        }
    }

}
