/*
 * Base for fragments that take their data as NodeFragmentBundle objects and log each lifecycle
 * step. addBundle queues a bundle and, once the fragment has a view, passes the queued bundles in
 * arrival order to the subclass's onBundleReceived. Bundles added before the view exists wait
 * until onViewCreated delivers them. Key handling runs handleKeyDown, then onFragmentKeyDown, then
 * onKeyDown, and a subclass may override any of them. On detach the host references are cleared.
 */
package com.dorbevan.lanrovio.stack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.base.KeyEventLogic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Fragment 抽象类
 */

public abstract class NodeFragment extends Fragment {

    private boolean keyHandled;
    /**
     * Concurrent queue, so addBundle may add while deliverPendingBundles is iterating; such bundles can be
     * delivered in the same pass.
     */
    private Queue<NodeFragmentBundle> pendingBundles = new ConcurrentLinkedQueue<>();

    // 子类中的变量集合.
    protected List<View> views = new ArrayList<>();

    // 当前选中的位置
    protected int index = 0;

    /**
     * Simple name of the runtime subclass, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();

    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // activity stays null when the context is not an Activity; context is still kept.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    public Activity getHostActivity() {
        return this.activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(tag, "onCreate. " + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(tag, "onDestroy. " + this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(tag, "onCreateView. " + this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(tag, "onViewCreated. " + this);

        if (getView() == null) return;
        // onPauseRequest is true when nothing is queued, so an empty queue skips delivery.
        if (onPauseRequest()) return;
        deliverPendingBundles();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(tag, "onStart. " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(tag, "onResume. " + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(tag, "onPause. " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(tag, "onStop. " + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(tag, "onDestroyView. " + this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private child fragment manager field by reflection; if
            // the field is absent or not writable, the exception is printed and detach carries on.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        context = null;
        activity = null;
    }

    // 每次有新Bundle则会直接调用此方法. 应该立即执行以此数据开始的各项业务
    protected abstract void onBundleReceived(NodeFragmentBundle bundle);

    public void onPrepared() {
        // override this
    }

    /**
     * A null bundle is not queued, but the call still delivers whatever is already waiting.
     * Example: two bundles added before onViewCreated stay in the queue and arrive in that order
     * once the view exists, while a third added afterwards is delivered at once.
     */
    public void addBundle(NodeFragmentBundle bundle) {
        if (bundle != null) {
            Logger.log(tag, "setNodeFragmentBundleArguments. Bundle = " + bundle
                    + (getView() == null ? " ,but view not create. " : "") + ". " + this, LogLevel.RELEASE);
            pendingBundles.add(bundle);
        }

        if (getView() == null) return;
        if (onPauseRequest()) return;
        deliverPendingBundles();
    }

    /**
     * Delivers in arrival order and takes each bundle off the queue before it is handled. If
     * onBundleReceived throws, that bundle is not delivered again.
     */
    private void deliverPendingBundles() {
        NodeFragmentBundle bundle;
        while ((bundle = pendingBundles.poll()) != null) {
            Logger.log(tag, "update. NodeFragmentBundle = " + bundle + ". " + this, LogLevel.RELEASE);
            onBundleReceived(bundle);
        }
    }

    private boolean onPauseRequest() {
        // True means there is nothing to deliver: either no queue or an empty one.
        return pendingBundles == null || pendingBundles.isEmpty();
    }

    /**
     * Entry point for hosts; it goes through onFragmentKeyDown to onKeyDown, so an override at any
     * of the three levels takes effect.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return onFragmentKeyDown(keyCode, event);
    }

    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(tag, "onKeyDown:" + keyCode + " , event:" + event, LogLevel.RELEASE);
        // Records whether KeyEventLogic.isFromDevice accepts the event, then returns false so the
        // key is not consumed here.
        keyHandled =KeyEventLogic.isFromDevice(event);

        return false;
    }
}
