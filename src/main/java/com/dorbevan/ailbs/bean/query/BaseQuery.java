/*
 * Base for asynchronous queries: subclasses implement query, timeout and cancel. startTimeoutTimer
 * arms a one-shot 20-second QueryTimeoutTask that, on the main thread, either reissues the query
 * or calls timeout. cancelTimeoutTimer disarms it, and getMainThreadHandler supplies the handler
 * the task posts to.
 */
package com.dorbevan.ailbs.bean.query;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;

import java.util.List;
import java.util.Timer;

public abstract class BaseQuery implements Cancelable {
	public static final String TAG = "AIQuery";
	private Timer timeoutTimer = null;
	protected Handler mainThreadHandler;
	private QueryTimeoutTask queryTimeoutTask = null;
	protected volatile boolean canceled = false;

	public abstract Cancelable query(QueryOption o,
			QueryResultListener listener, List<QueryResult> queryResultList);

	/**
	 * 超时处理
	 */
	protected void startTimeoutTimer(QueryOption o,
			QueryResultListener resultListener, List<QueryResult> resultList,
			int timeoutRetightTimes) {
		// Unlike the three-argument overload, this one does not cancel a running timer first, so
		// callers must call cancelTimeoutTimer before re-arming.
		timeoutTimer = new Timer();
		queryTimeoutTask = new QueryTimeoutTask(this, o, resultListener,
				resultList, timeoutRetightTimes);
		timeoutTimer.schedule(queryTimeoutTask, 20000);
		Logger.e(TAG, "start timeout Timer", LogLevel.RELEASE);
	}

	protected void startTimeoutTimer(QueryOption o,
			QueryResultListener resultListener, List<QueryResult> resultList) {
		// Cancelling first keeps a single live timer, so a restarted query is not hit by an
		// earlier timeout.
		cancelTimeoutTimer();
		timeoutTimer = new Timer();
		queryTimeoutTask = new QueryTimeoutTask(this, o, resultListener,
				resultList);
		timeoutTimer.schedule(queryTimeoutTask, 20000);
		Logger.e(TAG, "start timeout Timer", LogLevel.RELEASE);
	}

	public abstract void timeout(QueryOption o,
			QueryResultListener resultListener, List<QueryResult> resultList);

	@Override
	public abstract void cancel();

	/**
	 * 取消超时倒计时
	 */
	protected void cancelTimeoutTimer() {
		// Cancelling the task sets its canceled flag, so a firing that slips through returns
		// early. Nulling both fields makes repeated calls do nothing.
		if (queryTimeoutTask != null) {
			Logger.i(TAG, "cancel timeout Timer", LogLevel.RELEASE);
			queryTimeoutTask.cancel();
			queryTimeoutTask = null;
		}
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	/**
	 * 获取主线程的Handler
	 */
	public Handler getMainThreadHandler() {
		if (mainThreadHandler == null) {
			mainThreadHandler = Looper.myLooper() != null
					&& Looper.myLooper() == Looper.getMainLooper() ? new Handler()
					: new Handler(Looper.getMainLooper());
		}
		return mainThreadHandler;
	}
}
