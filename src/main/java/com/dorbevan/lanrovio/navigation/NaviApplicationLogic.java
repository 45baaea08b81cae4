/*
 * Application logic for the navi module. onCreate stores the host application in a static field,
 * builds a popup listener that only logs, and loads navigator resources. The static popup methods
 * keep at most one navigation popup registered with the global popup service. bringToFront starts
 * RouteActivity from the stored application, so it relies on onCreate having run.
 */
package com.dorbevan.lanrovio.navigation;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.ailbs.navi.AINavigator;
import com.dorbevan.lanrovio.common.GlobalService;
import com.dorbevan.framework.service.popmsg.listener.PopMsgListener;
import com.dorbevan.macore.MaApplication;
import com.dorbevan.macore.multiprocess.BaseApplicationLogic;
import com.dorbevan.popmsg.bean.PopupMessage;

import java.util.List;

@com.dorbevan.annotation.Module(name = "navi")
public class NaviApplicationLogic extends BaseApplicationLogic {
	private static final String TAG="NaviApplicationLogic";
	private static MaApplication _app;
	public static MaApplication getApplication() { return _app; }

	private static PopupMessage mPopMsg = null;
	private static PopMsgListener mListener;

	public NaviApplicationLogic() {
		super();
	}

	public void onCreate() {
		super.onCreate();
       	AILog.d(TAG, "onCreate ...popMsg:"+mPopMsg);
		// getApplication returns this value and bringToFront takes its context from it, so both
		// see null until this line runs.
		_app = mApplication;
		mListener = new PopMsgListener() {
			
			@Override
			public void onShowPopMsg(PopupMessage popmsg) {
				AILog.d(TAG, "onShowPopMsg()");
			}
			
			@Override
			public void onClosePopMsg(PopupMessage popmsg, String reason) {
				AILog.d(TAG, "onClosePopMsg()");
			}

			@Override
			public void onBusyPopMsg(PopupMessage popMsg, String tips,
					String voice) {
				AILog.d(TAG, "onBusyPopMsg()");
			}
		};
		AINavigator.getInst().loadResource(_app);
	}

	public void onTerminate() {
		super.onTerminate();
	}

    public static void addPopMessage(){
		// The null check means repeated calls register only one popup; the listener is the one
		// onCreate built, or null if onCreate has not run.
		if (mPopMsg == null) {
			mPopMsg = new PopupMessage(PopupMessage.TYPE_NAVIGATION, PopupMessage.PRIORITY_MEDIUM);
			GlobalService.getHFPopMsgService().addPopMsg(mPopMsg, mListener);
		}
    }
    
    public static void removePopMessage(){
		if (mPopMsg != null) {
			GlobalService.getHFPopMsgService().rmPopMsg(mPopMsg);
			// Clearing the field lets a later addPopMessage create and register a fresh popup.
			mPopMsg = null;
		}
    }

    /**
	 * 将导航页面RouteActivity切换到前台
	 *
	 * @return RouteActivity是否已在前台
	 */
	public static boolean bringToFront() {
		return NaviApplicationLogic.bringToFront(true);
	}

	/**
	 * With check true, RouteActivity is started only when it is not the top activity of the most
	 * recent task, and the return says whether it already was. With check false, it is always
	 * started and false is returned.
	 */
	public synchronized static boolean bringToFront(boolean check) {
		boolean isFront = false;
		Context context = NaviApplicationLogic.getApplication();
		if (check) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
			if (rti != null && rti.size() > 0) {
				ComponentName cpn = rti.get(0).topActivity;
				if (RouteActivity.class.getName().equals(cpn.getClassName())) {
					isFront = true;
				}
			}
		}
		if (!isFront || !check) {
			Intent i = new Intent(context, RouteActivity.class);
			// The context here is the application rather than an activity, which is why
			// startActivity needs the new-task flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			context.startActivity(i);
		}
		return isFront;
	}
}
