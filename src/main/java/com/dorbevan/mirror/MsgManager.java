package com.dorbevan.mirror;

import android.graphics.Rect;

import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.PoiItem;
import com.dorbevan.mirror.beans.RouteItem;
import com.dorbevan.mirror.beans.TelItem;

import java.util.List;

/**
 * The HUD page messages and the listeners a page implements to take them (see MessageRouter).
 * Pages and widgets of several versions name the same callback differently, so a callback falls
 * through to the next name until the one a page overrides.
 */
public final class MsgManager {
    private MsgManager() {
    }

    public enum StatusType {
        ASR,
        TTS,
        EDITING,
        FIXED
    }

    public interface StatusListener {
        default void onStatusChanged(StatusType type, String info) {
            onStatus(type, info);
        }

        default void onStatus(StatusType type, String info) {
            updateStatus(type, info);
        }

        default void updateStatus(StatusType type, String info) {
        }
    }

    public interface OnDoneListener {
        void onDone();
    }

    public interface ListListener {
        default void onStringListParsed(List<String> list, int current, int total) {
            onList(list, current, total);
        }

        default void onList(List<String> list, int current, int total) {
            updateMusicList(list, current, total);
        }

        default void updateMusicList(List<String> list, int current, int total) {
        }
    }

    public interface TelListener {
        default void onTelListParsed(List<TelItem> list, int current, int total) {
            onTelList(list, current, total);
        }

        default void onTelList(List<TelItem> list, int current, int total) {
        }
    }

    public interface TextListener {
        default void onSimpleInfoParsed(String line1, String line2, String cmd1, String cmd2) {
            onTelInfoParsed(line1, line2, cmd1, cmd2);
        }

        default void onTelInfoParsed(String line1, String line2, String cmd1, String cmd2) {
            onRoute(line1, line2, cmd1, cmd2);
        }

        default void onRoute(String line1, String line2, String cmd1, String cmd2) {
        }
    }

    /**
     * Takes both the contact list and the single contact of the phone bar.
     */
    public interface CombinedListener extends TelListener, TextListener {
    }

    public interface PoiListener extends StatusListener {
        void onPoiListParsed(List<PoiItem> list, int current, int total);
    }

    public interface RouteListener {
        void onRouteListMsgParsed(List<RouteItem> list, int current, int total, int time4Start, Rect mapRect);
    }

    public interface HudNaviListener {
        void onNaviMsgParsed(boolean simple, Rect mapRect, HudNaviInfo info);
    }
}
