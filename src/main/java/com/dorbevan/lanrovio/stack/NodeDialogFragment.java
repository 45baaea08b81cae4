/*
 * Base for bottom-anchored, full-width dialog fragments that pass key events to subclass hooks and
 * match the host activity's system bars. A caller shows it with showFragment, which adds it
 * through a transaction and stores a DialogParam both directly and as a pending copy. onAttach
 * moves the pending copy into dialogParam, and onDestroy clears it. onCreateView sets up key
 * routing and the window, onActivityCreated sizes and places the window, and dismissFragment
 * removes the fragment again.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.AppLifecycleTracker;
import com.dorbevan.lanrovio.base.BaseActivity;
import com.dorbevan.lanrovio.base.KeyEventLogic;
import com.dorbevan.lanrovio.ui.R;
import com.dorbevan.common.StorageConfig;

import java.util.ArrayList;
import java.util.List;

import skin.support.utils.StatusBarUtils;

public abstract class NodeDialogFragment extends DialogFragment {

    protected static final String TAG = NodeDialogFragment.class.getSimpleName();

    /**
     * Marker type with no members; callers pass any implementation, and subclasses read it from
     * dialogParam.
     */
    public interface DialogParam {
        //nothing
    };

    private KeyEventLogic keyLogic;

    protected BaseActivity activity;

    protected List<View> views = new ArrayList<>();
    protected int index = 0;

    protected DialogParam dialogParam;

    /**
     * Holds the parameter given to showFragment until onAttach copies it into dialogParam; it is
     * then set back to null.
     */
    private DialogParam pendingDialogParam;

    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because setStyle only takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FloatWindowAppTheme);

        Logger.log(TAG, "onCreate. " + this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (pendingDialogParam != null) {
            dialogParam = pendingDialogParam;
            pendingDialogParam = null;
        }
        // A host that is not a BaseActivity leaves the activity field unchanged, so it may stay
        // null.
        if (activity instanceof BaseActivity) {
            this.activity = (BaseActivity) activity;
        }
    }

    public Activity getBaseActivity() {
        return activity;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy. " + this);
        dialogParam = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(TAG, "onCreateView. " + this);

        // Key-down handling reaches onKeyDown through handleKeyEvent, and shouldInterceptKey is
        // answered by onKeyUp.
        keyLogic = new KeyEventLogic(getActivity()) {
            @Override
            public boolean handleKeyEvent(int keyCode, KeyEvent event) {
                return NodeDialogFragment.this.onKeyDown(keyCode, event);
            }

            @Override
            public boolean shouldInterceptKey(int keyCode, KeyEvent event) {
                return NodeDialogFragment.this.onKeyUp(keyCode, event);
            }
        };
        keyLogic.setLogTag(TAG);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyLogic != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        keyLogic.onKeyDown(keyCode, event);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        keyLogic.onKeyUp(keyCode, event);
                    }
                }
                // Returning true consumes the key, so navigation keys are held back from the
                // dialog's default handling, except ENTER, which passes on; other keys still go to
                // keyLogic but are not consumed.
                return KeyEventLogic.isNavigationKey(keyCode) && keyCode != KeyEvent.KEYCODE_ENTER;
            }
        });

        // The window starts unfocusable; the show listener below clears the flag once the dialog
        // is visible.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().
                getDecorView().getSystemUiVisibility());

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // If the fragment no longer has a dialog when this runs, nothing is touched.
                if (getDialog() == null) return;
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // 0 makes the status bar fully transparent; updateViewLayout then reapplies
                    // the attributes to the shown decor view through the activity's WindowManager.
                    getDialog().getWindow().setStatusBarColor(0);
                }
                windowManager.updateViewLayout(getDialog().getWindow().getDecorView(), params);
                StatusBarUtils.compatStatsusBar(getDialog().getWindow());
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and anchored to the bottom edge; the existing attributes object is changed
        // and written back with setAttributes.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(TAG, "onViewCreated. " + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(TAG, "onStart. " + this + ",appLanguage:" + getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume. " + this + ",appLanguage:" + getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause. " + this + ",appLanguage:" + getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(TAG, "onStop. " + this + ",appLanguage:" + getResources().getConfiguration().locale.getLanguage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView. " + this);
    }

    public void showFragment(FragmentManager fragmentManager, String tag, DialogParam dialogParam){
        // Does nothing while the dialog is visible, so a repeated call does not add it twice; if
        // it is added but hidden, the same transaction removes it first and adds it again under
        // tag.
        if (!isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isAdded()) {
                ft.remove(this);
            }
            ft.add(this, tag);
            // Allowing state loss lets the commit go through even after the host has saved its
            // state, but that change is then not kept on restore.
            ft.commitAllowingStateLoss();
            this.dialogParam = dialogParam;
            // Set twice: dialogParam serves code that reads it before attach, and
            // pendingDialogParam lets onAttach set it again once attached.
            this.pendingDialogParam = dialogParam;
        }
    }

    /**
     * Same steps as showFragment.
     */
    public void showFragmentWithParam(FragmentManager fragmentManager, String tag, DialogParam dialogParam) {
        if (!isVisible()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isAdded()) {
                ft.remove(this);
            }
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
            this.dialogParam = dialogParam;
            this.pendingDialogParam = dialogParam;
        }
    }

    public void dismissFragment(FragmentManager fragmentManager) {
        // Removes only a visible dialog, except in debug mode, where it is also removed while the
        // app is not visible.
        if (isVisible() || (StorageConfig.debugMode && !AppLifecycleTracker.isAppVisible())) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Default hooks consume no key; subclasses override them to react to keys routed through
     * keyLogic.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer refers to the host after detach.
        this.activity = null;
    }

}
