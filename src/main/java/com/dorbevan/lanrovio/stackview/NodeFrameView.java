/*
 * Hosts a presenter-backed frame layout that receives NodeFragmentBundle arguments through a queue
 * and hands each one to the subclass's update(bundle) in arrival order. The queue is drained
 * whenever a bundle is supplied and again when the view attaches to a window. The presenter hooks
 * run when inflation finishes and when the view detaches, each only when mPresenter is non-null.
 */
package com.dorbevan.lanrovio.stackview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.stack.NodeFragmentBundle;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class NodeFrameView<V, P extends BasePresenter<V>> extends FrameLayout {
	protected static final String TAG = NodeFrameView.class.getSimpleName();
	/**
	 * Holds pending bundles. ConcurrentLinkedQueue lets setNodeFrameViewBundleArguments and the
	 * drain run on different threads, and its iterator supports remove during the walk.
	 */
	private Queue<NodeFragmentBundle> mNodeFragmentBundles = new ConcurrentLinkedQueue<>();
	protected P mPresenter;
	private boolean isFocused;

	public NodeFrameView(Context context) {
		this(context, null);
	}

	public NodeFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract P createPresenter();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.d(TAG, "onAttachedToWindow." + this + ",presenter:" + mPresenter, LogLevel.RELEASE);
		if (!isEmpty()) {
			update();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mPresenter != null) {
			mPresenter.onViewInflateFinish();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.d(TAG, "onDetachedFromWindow. " + this , LogLevel.RELEASE);
		if (mPresenter != null) {
			mPresenter.detachView();
		}
	}

	/**
	 * Drains in FIFO order: each bundle is passed to update(bundle) and then removed, so it is
	 * handled once. If update throws, that bundle stays queued for the next drain.
	 */
	private void update() {
		for (Iterator<NodeFragmentBundle> it = mNodeFragmentBundles.iterator(); it.hasNext(); ) {
			NodeFragmentBundle nodeFragmentBundle = it.next();
			Logger.d(TAG, "update. NodeFragmentBundle = " + nodeFragmentBundle + ". " + this);
			update(nodeFragmentBundle);
			it.remove();
		}
	}

	protected abstract void update(NodeFragmentBundle nodeFragmentBundle);

	private boolean isEmpty() {
		return mNodeFragmentBundles == null || mNodeFragmentBundles.isEmpty();
	}


	/**
	 * 设置fragment传过来的参数
	 */
	public void setNodeFrameViewBundleArguments(NodeFragmentBundle nodeFragmentBundle) {
		// A null bundle is ignored but still triggers a drain of anything already queued.
		if (nodeFragmentBundle != null) {
			Logger.d(TAG, "setNodeFrameViewBundleArguments. Bundle = " + nodeFragmentBundle + ". " + this, LogLevel.RELEASE);
			mNodeFragmentBundles.add(nodeFragmentBundle);
		}
		if (!isEmpty()) {
			update();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.d(TAG, "onKeyDown:" + keyCode + " , event:" + event, LogLevel.RELEASE);
		// Returning false reports the key as not consumed, so it keeps propagating.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.d(TAG, keyCode + " , event:" +event, LogLevel.RELEASE);
		return super.onKeyUp(keyCode, event);
	}
}
