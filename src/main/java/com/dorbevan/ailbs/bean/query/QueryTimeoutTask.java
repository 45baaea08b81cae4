/*
 * Runs on a java.util.Timer thread when a BaseQuery's timeout period ends, and hands the outcome
 * to the main thread through the query's handler. If its retry limit is above the attempt counter,
 * it posts a cancel followed by the same query with the same option, listener and result list;
 * otherwise it posts timeout.
 */
package com.dorbevan.ailbs.bean.query;

import android.os.Handler;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.query.listener.QueryResultListener;

import java.util.List;
import java.util.TimerTask;

public class QueryTimeoutTask extends TimerTask {

	private static final String TAG = "AIQuery";
	private BaseQuery baseQuery;
	private QueryResultListener queryResultListener;
	private List<QueryResult> queryResultList;
	private QueryOption queryOption;
	private int retryTimes = 0;
	private int innerTimes = 0;

	private boolean canceled = false;

	public QueryTimeoutTask(BaseQuery baseQuery, QueryOption queryOption,
			QueryResultListener queryResultListener,
			List<QueryResult> queryResultList) {
		// A limit of 1 equals the starting attempt count, so this form goes straight to timeout.
		this(baseQuery, queryOption, queryResultListener, queryResultList, 1);
	}

	public QueryTimeoutTask(BaseQuery baseQuery, QueryOption queryOption,
			QueryResultListener queryResultListener,
			List<QueryResult> queryResultList, int retightTimes) {
		super();
		this.baseQuery = baseQuery;
		this.queryOption = queryOption;
		this.queryResultListener = queryResultListener;
		this.queryResultList = queryResultList;
		this.innerTimes = 1;
		this.retryTimes = retightTimes;
		this.canceled = false;

		Logger.i(TAG, "CalculateRouteTimeoutTask new one");
	}

	@Override
	public boolean cancel() {
		// The flag makes run return early if the timer thread reaches it after this call;
		// super.cancel stops any firing that has not started.
		canceled = true;
		retryTimes = 0;
		Logger.i(TAG, "CalculateRouteTimeoutTask canceled", LogLevel.RELEASE);
		return super.cancel();
	}

	@Override
	public void run() {
		if (canceled) {
			Logger.i(TAG, "canceled");
			return;
		}
		Handler handler;
		Runnable runny;
		if (innerTimes < retryTimes) {
			++innerTimes;
			if (baseQuery == null) {
				return;
			}
			Logger.i(TAG, "more try");
			handler = baseQuery.getMainThreadHandler();
			runny = new Runnable() {
				@Override
				public void run() {
					baseQuery.cancel();
					baseQuery.query(queryOption, queryResultListener,
							queryResultList);
				}
			};
		} else {
			if (baseQuery == null) {
				return;
			}
			Logger.i(TAG, "time out");
			handler = baseQuery.getMainThreadHandler();
			runny = new Runnable() {
				@Override
				public void run() {
					baseQuery.timeout(queryOption, queryResultListener,
							queryResultList);
				}
			};
		}
		// Posting moves the subclass callbacks off the timer thread onto the main thread.
		handler.post(runny);
	}

}
