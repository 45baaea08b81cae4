/*
 * Base for plain NodeFragments that own a presenter. The presenter is made once in onCreate and
 * bound to the fragment, which is cast to the view type V. It is told when the view is created and
 * each time the fragment resumes, and it is asked to show the mirror voice tip on onPrepared and
 * onStart. It is detached in onDestroyView. Page attach and detach are reported to the page
 * analysis service, when there is one, under the fragment's simple class name.
 */
package com.dorbevan.lanrovio.stack;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.common.GlobalServices;

/**
 * The cast to V in onCreate is unchecked, so a subclass must itself implement V for the
 * presenter's calls to work.
 */
public abstract class BasePresenterFragment<V, P extends BasePresenter<V>> extends
NodeFragment {

    protected P presenter;

    /**
     * Only called while presenter is null; a null result is tolerated because every lifecycle hook
     * null-checks the presenter.
     */
    protected abstract P createPresenter();

    /**
     * Empty default so subclasses only override it when they use bundles.
     */
    @Override
    protected void onBundleReceived(NodeFragmentBundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(tag, "onCreate presenter:" + presenter);
        // Keeps a presenter that was assigned before onCreate rather than making a new one.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        // With no service registered this step is skipped; the simple class name is the key that
        // detachPage must repeat.
        if (null != GlobalServices.getPageAnalyseService()) {
            GlobalServices.getPageAnalyseService().attachPage(context, getClass().getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        Logger.d(tag, "onCreateView presenter:" + presenter);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.onViewCreated();
        }
        Logger.d(tag, "onViewCreated presenter:" + presenter);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // onStart makes the same request, so the tip may be requested twice when both hooks fire.
        if (presenter != null) {
            presenter.showMirrorVoiceTip(true);
        }
        Logger.d(tag, "refresh presenter:" + presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Only this class forwards resume to the presenter; the lazy variant has no onResume
            // override.
            presenter.onViewResumed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.showMirrorVoiceTip(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Detaches in onDestroyView, not onDestroy, while attach happened in onCreate.
            presenter.detachView();
        }
        // Mirrors the attach in onCreate with the same simple-name key.
        if (null != GlobalServices.getPageAnalyseService()) {
            GlobalServices.getPageAnalyseService().detachPage(context
                    , getClass().getSimpleName());
        }
        Logger.d(tag, "onDestroyView presenter:" + presenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(tag, "onDestroy presenter:" + presenter);
    }
}
