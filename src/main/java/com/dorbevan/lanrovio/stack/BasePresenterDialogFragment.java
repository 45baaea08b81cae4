/*
 * Base for dialog fragments holding a presenter of type P. onCreate asks the subclass's
 * createPresenter only while the field is still empty, so one assigned earlier is kept. show and
 * showDialog both open the dialog through showFragment, and key presses go to onDialogKeyDown,
 * which by default leaves them unhandled.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.dorbevan.lanrovio.base.BasePresenter;

/**
 * 持有 presenter 的浮窗 Fragment; presenter 由 setPresenter 传入, 或在 onCreate 时由 createPresenter 创建.
 */
public abstract class BasePresenterDialogFragment<P extends BasePresenter> extends NodeDialogFragment {

    protected P presenter;

    protected abstract P createPresenter();

    protected P getPresenter() {
        return presenter;
    }

    /**
     * Like providePresenter, builds a new presenter on each call and neither reads nor sets the
     * field.
     */
    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    protected BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public void show(FragmentManager fragmentManager, String tag, DialogParam dialogParam) {
        showFragment(fragmentManager, tag, dialogParam);
    }

    public void showDialog(FragmentManager fragmentManager, String tag, DialogParam dialogParam) {
        showFragment(fragmentManager, tag, dialogParam);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onDialogKeyDown(keyCode, event);
    }

    /**
     * Returns false so the key is not consumed unless a subclass overrides this.
     */
    public boolean onDialogKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
