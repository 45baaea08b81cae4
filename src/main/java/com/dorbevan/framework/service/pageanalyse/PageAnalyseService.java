/*
 * Records analytics events and page-tracking calls on one background thread. The page, view and
 * activity tracking methods only queue empty tasks. trackEvent logs the event with phone entries
 * masked, then builds an EventLogBody with URL-encoded event, label and JSON parameters plus a
 * timestamp. It passes the body to the log service inside a Bundle. The static executor is shared
 * by every instance, so all tasks run one at a time in the order they were submitted.
 */
package com.dorbevan.framework.service.pageanalyse;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.util.PrivacyUtils;
import com.dorbevan.framework.ServiceManager;
import com.dorbevan.framework.service.HFService;
import com.dorbevan.log.event.EventLogBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 负责事件日志埋点，交由日志服务上传
 */
public class PageAnalyseService extends HFService {
	/**
	 * Single worker thread, so event bodies are built in the same order trackEvent was called.
	 */
	private final static ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public HFServiceName getServiceName() {
		return HFServiceName.HFPageAnalyseService;
	}

	@Override
	public void onStart(final Context mContext) {
		// Starting the service queues one empty tracking task with a fixed tag.
		startPage(mContext, "RA00002");
	}

	// 页面跟踪任务均为空任务
	private void startPage(final Context context, final String tag) {
		executor.submit(new Runnable() {
			public void run() {
			}
		});

	}

	public void trackPage(final Context context, final String tag) {
		executor.submit(new Runnable() {
			public void run() {
			}
		});
	}

	public void trackView(final Context context, final String tag) {
		executor.submit(new Runnable() {
			public void run() {
			}
		});
	}

	public void trackActivity(final Activity activity) {
		executor.submit(new Runnable() {
			public void run() {
			}
		});
	}

	public void trackActivityEnd(final Activity activity) {
		executor.submit(new Runnable() {
			public void run() {
			}
		});
	}

	public void attachPage(Context context, String tag) {
		trackPage(context, tag);
	}

	public void detachPage(Context context, String tag) {
		trackView(context, tag);
	}

	/**
	 * report and reportEvent are interchangeable; both forward unchanged to trackEvent.
	 */
	public void report(Context context, String event, String label, Map<String, String> paramMap, boolean triggerUpload) {
		trackEvent(context, event, label, paramMap, triggerUpload);
	}

	public void reportEvent(Context context, String event, String label, Map<String, String> paramMap, boolean triggerUpload) {
		trackEvent(context, event, label, paramMap, triggerUpload);
	}

	public void onPageResume(Activity activity) {
		trackActivity(activity);
	}

	public void onPagePause(Activity activity) {
		trackActivityEnd(activity);
	}

	/**
	 * Returns at once; the caller's map is captured by reference, not copied, so changes made to
	 * it before the task runs show up in the log.
	 */
	public void trackEvent(final Context context, final String event, final String label, final Map<String, String> paramMap, final boolean triggerUpload) {
		executor.submit(new Runnable() {
			public void run() {
				// Phone-like entries are masked only in this log line; sendEventLog still receives
				// the raw map.
				Logger.info("HFPageAnalyseService", "event = " + event + ", " + label + ", " + PrivacyUtils.maskPhoneEntries(paramMap) + ", " + triggerUpload);
				sendEventLog(context, event, label, paramMap, triggerUpload);
			}
		});
	}

	private void sendEventLog(Context context, final String event, final String label, final Map<String, String> paramMap, boolean triggerUpload) {
        EventLogBody eventLog=new EventLogBody(context);
        // A null or empty event leaves the field unset, and an encoding failure only prints a
        // stack trace and also leaves it unset.
        if(!TextUtils.isEmpty(event)){
            try {
                eventLog.event= URLEncoder.encode(event,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if(!TextUtils.isEmpty(label)){
            try {
                eventLog.label= URLEncoder.encode(label,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A null map leaves param unset, but an empty map still yields "{}", which is non-empty
        // and gets encoded.
        if(paramMap!=null){
            JSONObject jsonParam=new JSONObject();
            Iterator<Entry<String,String>> iterator = paramMap.entrySet().iterator();
            while(iterator.hasNext()) {
                Entry<String,String> e = iterator.next();
                try {
                    // If one entry fails, only its stack trace is printed and the remaining
                    // entries are still added.
                    jsonParam.put(e.getKey(), e.getValue());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            String param=jsonParam.toString();
            if(!TextUtils.isEmpty(param)){
                try {
                    // For example, {"a":"1"} is encoded as %7B%22a%22%3A%221%22%7D.
                    eventLog.param= URLEncoder.encode(param,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // The time is taken when the worker runs, which can be later than the trackEvent call.
        eventLog.time=System.currentTimeMillis();
        eventLog.setTriggerUpload(triggerUpload);

        PageLogService logService= (PageLogService) ServiceManager.getService(context, HFServiceName.HFLogService);
        // If no log service is registered, the event is dropped without any message.
        if(logService!=null){
            Bundle bundle=new Bundle();
            bundle.putSerializable("ai_data",eventLog);
            logService.log(bundle);
        }
	}

	/**
	 * Stopping does nothing, and the shared executor keeps running.
	 */
	@Override
	public void onStop(Context mContext) {

	}
}
