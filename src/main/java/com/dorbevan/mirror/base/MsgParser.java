/*
 * Turns the Bundle messages sent to the display into typed callbacks: each static parse method
 * reads fixed keys, checks that the required payload is present, and hands the values to the
 * matching MsgManager listener, or logs an error when the payload is missing. Every method wraps
 * its work, including the listener call, in a catch-all that logs and drops any exception, so
 * neither a bad message nor a failing listener reaches the caller. The POI and status parsers
 * share dispatchStatus, which turns a nested status Bundle into a StatusType and text for the
 * listener.
 */
package com.dorbevan.mirror.base;

import android.graphics.Rect;
import android.os.Bundle;

import com.lanrovio.common.AppLogger;
import com.dorbevan.mirror.MsgManager;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.RouteItem;

import java.util.ArrayList;

/**
 * 各种列表光屏消息解析
 */
public class MsgParser {
    private static final String TAG = "MsgParser";

    //主屏音乐列表
    public static void parseMusicListMsg(Bundle data, MsgManager.ListListener listener) {
        AppLogger.info(TAG, "parserMusicListMsg with: data = " + data);
        try {
            ArrayList<String> list = data.getStringArrayList("list");
            // A null or empty list is rejected, so the listener never receives an empty music
            // list.
            if (list != null && list.size() > 0) {
                // When the sender omits total or current, paging defaults to one page with the
                // first item current.
                int total = data.getInt("total", 1);
                int current = data.getInt("current", 0);
                listener.onStringListParsed(list, current, total);
            } else {
                AppLogger.error(TAG, "parserMusicListMsg data is invalid !!!");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserMusicListMsg error = " + e.getMessage(), e);
        }
    }

    //主屏电话信息
    public static void parseTelInfoMsg(Bundle data, MsgManager.TextListener listener) {
        AppLogger.info(TAG, "parserTelInfoMsg with: data = " + data);
        try {
            String line1 = data.getString("name");
            String line2 = data.getString("number");
            if (line1 != null && line2 != null) {
                // Default button labels, used only when the message carries no cmd bundle.
                String cmd1 = "取消";
                String cmd2 = "拨打";
                Bundle cmd = data.getBundle("cmd");
                if (cmd != null) {
                    // When a cmd bundle exists, both labels come from it, so a missing key gives
                    // null rather than the default.
                    cmd1 = cmd.getString("cmd1");
                    cmd2 = cmd.getString("cmd2");
                }
                listener.onSimpleInfoParsed(line1, line2, cmd1, cmd2);
            } else {
                AppLogger.error(TAG, "parserTelInfoMsg data is invalid !!!");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserTelInfoMsg error = " + e.getMessage(), e);
        }
    }

    //电话列表
    public static void parseTelListMsg(Bundle data, MsgManager.TelListener listener) {
        AppLogger.info(TAG, "parserTelListMsg with: data = " + data);
        try {
            // Raw ArrayList: the element type is left to the TelListener implementation.
            ArrayList list = data.getParcelableArrayList("list");
            if (list != null && list.size() > 0) {
                int total = data.getInt("total", 1);
                int current = data.getInt("current", 0);
                listener.onTelListParsed(list, current, total);
            } else {
                AppLogger.error(TAG, "parserTelListMsg data is invalid !!!");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserTelListMsg error = " + e.getMessage(), e);
        }
    }

    //POI列表
    public static void parsePoiListMsg(Bundle data, MsgManager.PoiListener listener) {
        AppLogger.info(TAG, "parserPoiListMsg with: data = " + data);
        try {
            ArrayList list = data.getParcelableArrayList("list");
            // Unlike the other list parsers, an empty POI list is still delivered; only null is
            // rejected.
            if (list != null) {
                int total = data.getInt("total", 1);
                int current = data.getInt("current", 0);
                listener.onPoiListParsed(list, current, total);
            } else {
                AppLogger.error(TAG, "parserPoiListMsg data is invalid !!!");
            }

            // The mic status is read independently of the list, so it is dispatched even when the
            // list was rejected; this requires the PoiListener to also be a StatusListener.
            Bundle mic = data.getBundle("mic");
            if (mic != null) {
                dispatchStatus(mic, listener);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserPoiListMsg error = " + e.getMessage(), e);
        }
    }

    //路线列表
    public static void parseRouteListMsg(Bundle data, MsgManager.RouteListener listener) {
        AppLogger.info(TAG, "parserRouteListMsg with: data = " + data);
        try {
            // mapRect may be absent, in which case null bounds are passed on to the listener.
            Rect bounds = data.getParcelable("mapRect");
            ArrayList<RouteItem> list = data.getParcelableArrayList("list");
            if (list != null && list.size() > 0) {
                // Route defaults assume two routes, with the first selected and a 9-second start
                // countdown.
                int total = data.getInt("total", 2);
                int current = data.getInt("current", 0);
                int time = data.getInt("time4Start", 9);
                listener.onRouteListMsgParsed(list, current, total, time, bounds);
            } else {
                AppLogger.error(TAG, "parserRouteListMsg data is invalid !!!");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserRouteListMsg error = " + e.getMessage(), e);
        }
    }

    //路线导航
    public static void parseNaviMsg(Bundle data, MsgManager.HudNaviListener listener) {
        AppLogger.info(TAG, "parserNaviMsg with: data = " + data);
        try {
            HudNaviInfo info = data.getParcelable("navi");
            if (info != null) {
                // Only the navi object is required; simple defaults to false and mapRect may be
                // null.
                boolean simple = data.getBoolean("simple", false);
                Rect bounds = data.getParcelable("mapRect");
                listener.onNaviMsgParsed(simple, bounds, info);
            } else {
                AppLogger.error(TAG, "parserNaviMsg data is invalid !!!");
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserNaviMsg error = " + e.getMessage(), e);
        }
    }

    //状态消息
    public static void parseStatusMsg(Bundle data, MsgManager.StatusListener listener) {
        AppLogger.info(TAG, "parserStatusMsg with: data = " + data);
        try {
            Bundle mic = data.getBundle("mic");
            if (mic != null) {
                dispatchStatus(mic, listener);
            }

            // When both mic and tip are present, the listener is called twice: first for mic, then
            // for tip.
            Bundle tip = data.getBundle("tip");
            if (tip != null) {
                dispatchStatus(tip, listener);
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserStatusMsg error = " + e.getMessage(), e);
        }
    }

    //显示关闭
    public static void parseTipBarMsg(Bundle data, MsgManager.OnDoneListener listener) {
        AppLogger.info(TAG, "parserTipBarMsg with: data = " + data);
        try {
            // A missing bar_hide key reads as false, so onDone fires only when the flag is
            // explicitly true.
            boolean hide = data.getBoolean("bar_hide");
            if (hide) {
                listener.onDone();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "parserTipBarMsg error = " + e.getMessage(), e);
        }
    }

    //状态处理
    private static void dispatchStatus(Bundle status, MsgManager.StatusListener listener) {
        String info = status.getString("info");
        // The type travels as an enum ordinal and defaults to TTS; for example, a bundle holding
        // only info produces onStatusChanged(TTS, info).
        int type = status.getInt("type", MsgManager.StatusType.TTS.ordinal());
        boolean asr = status.getBoolean("asr");
        listener.onStatusChanged(MsgManager.StatusType.values()[type], info);
    }

}
