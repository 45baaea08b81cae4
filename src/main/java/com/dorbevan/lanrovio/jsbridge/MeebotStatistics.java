/*
 * Sends robot-related analytics events through the page analysis service, each carrying the
 * StatsBase base parameters plus two DeviceUtils name fields, the speaker mode and an optional
 * reason. Each event id is a two-element array from EventNames whose entries 0 and 1 are passed as
 * the event pair, together with the inherited enabled flag. Exception reasons arrive as short
 * codes and are mapped to display labels first.
 */
package com.dorbevan.lanrovio.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.basepref.BasePrefProvider;
import com.dorbevan.lanrovio.analytics.EventNames;
import com.dorbevan.lanrovio.analytics.StatsBase;
import com.dorbevan.lanrovio.common.GlobalServices;
import com.dorbevan.device.DeviceUtils;

import java.util.Map;

/**
 * Each record method sends one event built by buildParams. A null context or service sends nothing.
 */
public class MeebotStatistics extends StatsBase {
	/**
	 * 记录蜜蜂动画改动前-改动后apk启动次数
	 */
	public static void recordEventBeeAnimationStartup(Context context, String recordReason) {
		// Sends the meebotConn pair.
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		Map<String, String> baseParams = buildParams(context, recordReason);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.meebotConn[0],
				EventNames.EventGroups.MeebotEvents.meebotConn[1], baseParams,
				enabled);
	}

	/**
	 * 记录麦克风改动前-改动后apk启动
	 */
	public static void recordEventMicrophoneStartup(Context context, String recordReason) {
		// Sends the meebotDisConn pair.
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		Map<String, String> baseParams = buildParams(context, recordReason);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.meebotDisConn[0],
				EventNames.EventGroups.MeebotEvents.meebotDisConn[1], baseParams,
				enabled);
	}

	/**
	 * 蜜蜂机器人异常原因统计
	 */
	public static void recordEventMeebotException(Context context, String recordReason) {
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		// "edrconnected" and "meeboterr" map to the same label; other codes, null included, pass
		// through unchanged, and a null reason adds no reason key.
		if (TextUtils.equals(recordReason, "edrconnected")
				|| TextUtils.equals(recordReason, "meeboterr")) {
			recordReason = "连接多个设备";
		} else if (TextUtils.equals(recordReason, "rectimeout")) {
			recordReason = "麦克风不录音";
		} else if (TextUtils.equals(recordReason, "zerodata")) {
			recordReason = "麦克风静音";
		}
		Logger.i("MeebotIDataStatistic",
				"recordEventMeebotException(), recordReason:" + recordReason);
		Map<String, String> baseParams = buildParams(context, recordReason);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.meebotException[0],
				EventNames.EventGroups.MeebotEvents.meebotException[1], baseParams,
				enabled);
	}

	/**
	 * 记录小蜜机器人切换开始
	 */
	public static void recordEventMeebotSwitchBegin(Context context, String recordReason) {
		// Logged before the null check, so the log appears even when nothing is sent; the end
		// variant logs only after the check passes.
		Logger.i("MeebotIDataStatistic",
				"recordEventMeebotSwitchBegin(), reason:" + recordReason);
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		Map<String, String> baseParams = buildParams(context, recordReason);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.switchModeBegin[0],
				EventNames.EventGroups.MeebotEvents.switchModeBegin[1], baseParams,
				enabled);
	}

	/**
	 * 记录小蜜机器人切换结束
	 */
	public static void recordEventMeebotSwitchEnd(Context context, String recordReason) {
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		Logger.i("MeebotIDataStatistic",
				"recordEventMeebotSwitchEnd(), reason:" + recordReason);
		Map<String, String> baseParams = buildParams(context, recordReason);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.switchModeEnd[0],
				EventNames.EventGroups.MeebotEvents.switchModeEnd[1], baseParams,
				enabled);
	}

	/**
	 * 使用蜜蜂机器人计数
	 */
	public static void recordEventMeebotStartup(Context context) {
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		// A null reason leaves the reason key out; recordEventMeebotUse does the same with the
		// connectDone pair.
		Map<String, String> baseParams = buildParams(context, null);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.connectStart[0],
				EventNames.EventGroups.MeebotEvents.connectStart[1], baseParams,
				enabled);
	}

	/**
	 * 记录使用蜜蜂机器人次数
	 */
	public static void recordEventMeebotUse(Context context) {
		if (context == null || GlobalServices.getPageAnalyseService() == null)
			return;
		Map<String, String> baseParams = buildParams(context, null);
		GlobalServices.getPageAnalyseService().reportEvent(context,
				EventNames.EventGroups.MeebotEvents.connectDone[0],
				EventNames.EventGroups.MeebotEvents.connectDone[1], baseParams,
				enabled);

	}

	/**
	 * value中的值可以为null，需要在外部判断
	 */
	private static Map<String, String> buildParams(Context context, String recordReason) {
		// The map from createBaseParams must be mutable, since four more keys may be added;
		// speaker mode is always present from the record methods because they reject a null
		// context first.
		Map<String, String> baseParams = createBaseParams(context);
		String meebotName = DeviceUtils.meebotDeviceName;
		baseParams.put("小蜜机器人名称", meebotName);
		String meebotVersion = DeviceUtils.honDeviceName;
		baseParams.put("小蜜机器人固件版本", meebotVersion);
		if (context != null) {
			String speakerMode = BasePrefProvider.getSpeakerMode(context);
			baseParams.put("小蜜机器人声音外放模式", speakerMode);
		}
		if (recordReason != null)
			baseParams.put("原因", recordReason);
		return baseParams;
	}
}
